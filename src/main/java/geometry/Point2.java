package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point given by two or three double coordinates; a point made from two lies in the plane z = 0.
 */
public class Point2 extends Point3d implements Coordinate {
	private static final long serialVersionUID = 1L;

	public Point2() {
	}

	public Point2(double x, double y) {
		super(x, y, 0.0);
	}

	public Point2(double x, double y, double z) {
		super(x, y, z);
	}

	public Point2(Tuple3d t) {
		super(t);
	}

	public Point2(Tuple3f t) {
		super(t);
	}

	public Point2(Tuple2f t) {
		super(t.x, t.y, 0.0);
	}

	public Point2(double[] values) {
		super(values);
	}

	public float floatX() {
		return (float) x;
	}

	public float floatY() {
		return (float) y;
	}

	/** @return the vector from the origin to this point */
	public Vector3 toVector() {
		return new Vector3(this);
	}

	private static boolean flag;

	/** The flag that the plug-in loops test; it is off unless set. */
	public static boolean checkFlag() {
		return flag;
	}

	public static boolean queryFlag() {
		return flag;
	}

	public static void updateFlag(boolean value) {
		flag = value;
	}
}
