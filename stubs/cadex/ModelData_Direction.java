// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A 3D direction with double coordinates. */
public class ModelData_Direction {
	private final double x;
	private final double y;
	private final double z;

	public ModelData_Direction(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double X() {
		return x;
	}

	public double Y() {
		return y;
	}

	public double Z() {
		return z;
	}
}
