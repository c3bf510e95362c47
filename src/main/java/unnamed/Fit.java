package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.List;

/**
 * A circle fitted to points that lie round a ring: its centre ({@link #origin}), the normal of its
 * plane ({@link #axis}), its radius, and the spread of the points' distances from the centre, as a
 * part of the radius ({@link #error}).
 */
public class Fit {
	public Point3 origin;
	public Vector3 axis;
	public double radius;
	public double error = Double.POSITIVE_INFINITY;

	/**
	 * Fits the circle through the points: the centre is their centroid, the normal is taken from
	 * the two points that span the ring most, the radius is their mean distance from the centre.
	 * The fit fails (no axis) for fewer than three points or when they lie on one line, and when its
	 * error is larger than {@code tolerance}; with {@code normalize}, the axis has unit length.
	 */
	public static Fit fit(List<Point3> points, double tolerance, boolean normalize) {
		Fit fit = new Fit();
		if (points == null || points.size() < 3) {
			return fit;
		}
		Point3 c = new Point3();
		for (Point3 p : points) {
			c.add(p);
		}
		c.scale(1.0 / points.size());
		Point3 a = points.get(0);
		for (Point3 p : points) {
			if (p.distance(c) > a.distance(c)) {
				a = p;
			}
		}
		Vector3 ca = new Vector3(a.x - c.x, a.y - c.y, a.z - c.z);
		Vector3 normal = null;
		double best = 0;
		for (Point3 p : points) {
			Vector3 cp = new Vector3(p.x - c.x, p.y - c.y, p.z - c.z);
			Vector3 n = new Vector3();
			n.cross(ca, cp);
			if (n.length() > best) {
				best = n.length();
				normal = n;
			}
		}
		if (normal == null || best == 0) {
			return fit;
		}
		double sum = 0;
		for (Point3 p : points) {
			sum += p.distance(c);
		}
		double radius = sum / points.size();
		double spread = 0;
		for (Point3 p : points) {
			double d = p.distance(c) - radius;
			spread += d * d;
		}
		fit.origin = c;
		fit.radius = radius;
		fit.error = radius > 0 ? Math.sqrt(spread / points.size()) / radius : Double.POSITIVE_INFINITY;
		if (fit.error <= tolerance) {
			if (normalize) {
				normal.normalize();
			}
			fit.axis = normal;
		}
		return fit;
	}
}
