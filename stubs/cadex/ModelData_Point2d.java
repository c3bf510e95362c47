// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A point in a surface's parameter plane. */
public class ModelData_Point2d {
	private final double x;
	private final double y;

	public ModelData_Point2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double X() {
		return x;
	}

	public double Y() {
		return y;
	}
}
