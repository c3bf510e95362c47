// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A 3D vector that can be turned by a transformation. */
public class ModelData_Vector {
	private double x;
	private double y;
	private double z;

	public ModelData_Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Turns the vector by the rotation part of the transformation (a vector is not moved). */
	public void Transform(ModelData_Transformation t) {
		double nx = t.Data(0, 0) * x + t.Data(0, 1) * y + t.Data(0, 2) * z;
		double ny = t.Data(1, 0) * x + t.Data(1, 1) * y + t.Data(1, 2) * z;
		double nz = t.Data(2, 0) * x + t.Data(2, 1) * y + t.Data(2, 2) * z;
		x = nx;
		y = ny;
		z = nz;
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
