package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in 3D space with float coordinates.
 */
public class Point3f extends org.jogamp.vecmath.Point3f implements FloatTuple3 {
	private static final long serialVersionUID = 1L;

	public Point3f(float x, float y, float z) {
		super(x, y, z);
	}

	public Point3f(float[] values) {
		super(values);
	}

	public Point3f(org.jogamp.vecmath.Point3f t) {
		super(t);
	}

	public Point3f(Point3d t) {
		super(t);
	}

	public Point3f(Tuple3f t) {
		super(t);
	}

	public Point3f(Tuple3d t) {
		super(t);
	}

	public float getPosX() {
		return x;
	}

	public float getPosY() {
		return y;
	}

	public float getPosZ() {
		return z;
	}

	public Point3f() {
		super();
	}

	/** @return the vector from the origin to this point */
	public Plane toVector() {
		return new Plane(this);
	}

	/** @return this point in double precision */
	public Point3 toPoint3() {
		return new Point3(this);
	}
}
