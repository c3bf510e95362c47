// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Writer of FBX files; it cannot write (see Base_Writer). */
public class FBX_Writer extends Base_Writer {
	private FBX_WriterParameters parameters = new FBX_WriterParameters();

	public FBX_WriterParameters Parameters() {
		return parameters;
	}

	public void SetParameters(FBX_WriterParameters parameters) {
		this.parameters = parameters;
	}
}
