package unnamed;

import geometry.Vector3;

import org.jogamp.vecmath.Tuple3f;

/**
 * Planes through three points: the unit normal of the plane they span, following the right-hand
 * rule from the first to the second to the third point.
 */
public final class PlaneFactory {

	private PlaneFactory() {
	}

	/** The unit normal of the plane through a, b and c; null when the points lie on one line. */
	public static Vector3 fromPoints(Tuple3f a, Tuple3f b, Tuple3f c) {
		return normal(new double[] { a.x, a.y, a.z }, new double[] { b.x, b.y, b.z }, new double[] { c.x, c.y, c.z });
	}

	/** The unit normal of the plane through p0, p1 and p2; null when the points lie on one line. */
	public static Vector3 normal(double[] p0, double[] p1, double[] p2) {
		double ux = p1[0] - p0[0], uy = p1[1] - p0[1], uz = p1[2] - p0[2];
		double vx = p2[0] - p0[0], vy = p2[1] - p0[1], vz = p2[2] - p0[2];
		Vector3 n = new Vector3(uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx);
		double length = n.length();
		if (length == 0 || Double.isNaN(length)) {
			return null;
		}
		n.scale(1.0 / length);
		return n;
	}
}
