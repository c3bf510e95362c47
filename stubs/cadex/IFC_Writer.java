// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Writer of IFC files; it cannot write (see Base_Writer). */
public class IFC_Writer extends Base_Writer {
	private final IFC_WriterParameters parameters = new IFC_WriterParameters();

	public IFC_WriterParameters Parameters() {
		return parameters;
	}
}
