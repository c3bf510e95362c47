// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Writer of STEP files; it cannot write (see Base_Writer). */
public class STEP_Writer extends Base_Writer {
	private final STEP_WriterParameters parameters = new STEP_WriterParameters();

	public STEP_WriterParameters Parameters() {
		return parameters;
	}
}
