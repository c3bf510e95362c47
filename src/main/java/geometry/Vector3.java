package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A direction or offset in 3D space with double components.
 */
public class Vector3 extends Direction {
	private static final long serialVersionUID = 1L;

	public Vector3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector3(double[] values) {
		super(values);
	}

	public Vector3(Tuple3f t) {
		super(t);
	}

	public Vector3(Tuple3d t) {
		super(t);
	}

	public Vector3() {
		super();
	}

	/** @return a new zero length vector */
	public static Vector3 zero() {
		return new Vector3();
	}
}
