package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in 3D space with double coordinates.
 */
public class Point3 extends Point2 {
	private static final long serialVersionUID = 1L;

	public Point3() {
	}

	public Point3(double x, double y, double z) {
		super(x, y, z);
	}

	public Point3(double[] values) {
		super(values);
	}

	public Point3(Tuple3d t) {
		super(t);
	}

	public Point3(Tuple3f t) {
		super(t);
	}
}
