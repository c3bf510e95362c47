// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A 3D vectorf with float coordinates. */
public class ModelData_Vectorf {
	private final float x;
	private final float y;
	private final float z;

	public ModelData_Vectorf(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float X() {
		return x;
	}

	public float Y() {
		return y;
	}

	public float Z() {
		return z;
	}
}
