// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Settings a writer writes with. */
public abstract class Base_WriterParameters {
	private Base_LengthUnit lengthUnit;
	private boolean writeBRepRepresentation;
	private boolean writePolyRepresentation;

	public void SetLengthUnit(Base_LengthUnit unit) {
		this.lengthUnit = unit;
	}

	public void SetWriteBRepRepresentation(boolean write) {
		this.writeBRepRepresentation = write;
	}

	public void SetWritePolyRepresentation(boolean write) {
		this.writePolyRepresentation = write;
	}
}
