package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;

import java.util.List;

/**
 * Finds what of a shape lies nearest to a screen point of a view: points are projected onto the screen and measured
 * there in pixels.
 */
public final class NearestPoint {

	private NearestPoint() {
	}

	/**
	 * The distance in pixels of the screen point (x, y) from the point as the view shows it, or
	 * {@link Double#POSITIVE_INFINITY} when it is farther than {@code radius} or not on the screen.
	 */
	public static double find(int x, int y, Point3 point, Element2 view, double radius) {
		if (point == null || view == null) {
			return Double.POSITIVE_INFINITY;
		}
		Point2 screen = view.toScreen(point);
		if (screen == null) {
			return Double.POSITIVE_INFINITY;
		}
		double distance = Math.hypot(screen.x - x, screen.y - y);
		return distance <= radius ? distance : Double.POSITIVE_INFINITY;
	}

	/**
	 * The index of the point nearest to the screen point (x, y) as the view shows it, within {@code tolerance}
	 * pixels; -1 for none. The points are brought into world coordinates by the transform when one is given.
	 */
	public static int findNearest(int x, int y, List<Point3f> points, Transform transform, Element2 view,
			double tolerance) {
		int nearest = -1;
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < points.size(); i++) {
			Point3 point = new Point3(points.get(i));
			if (transform != null) {
				transform.transform(point);
			}
			double distance = find(x, y, point, view, tolerance);
			if (distance < best) {
				best = distance;
				nearest = i;
			}
		}
		return nearest;
	}
}
