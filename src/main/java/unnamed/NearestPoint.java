package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;

import java.util.List;

import javafx.util.Pair;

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

	/**
	 * The index of the first point within {@code tolerance} pixels of the screen point (x, y), or of the nearest one
	 * when {@code first} is not set; -1 for none. The points are moved by the transform when one is given.
	 */
	public static int findInRange(int x, int y, List<Point3> points, Transform transform, boolean first, Element2 view,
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
				if (first) {
					return i;
				}
				best = distance;
				nearest = i;
			}
		}
		return nearest;
	}

	/** The index of the point nearest to the screen point (x, y) within {@code tolerance} pixels; -1 for none. */
	public static int findClosest(int x, int y, List<Point3> points, Transform transform, Element2 view,
			double tolerance) {
		return findInRange(x, y, points, transform, false, view, tolerance);
	}

	/** The index of the point nearest to the screen point within {@code radius} pixels (see {@link #findClosest}). */
	public static int find(int x, int y, List<Point3> points, Transform transform, Element2 view, double radius) {
		return findInRange(x, y, points, transform, false, view, radius);
	}

	public static int nearestPoint(int x, int y, List<Point3> points, Transform transform, Element2 view,
			double radius) {
		return findInRange(x, y, points, transform, false, view, radius);
	}

	/**
	 * The index of the edge whose segment, as the view shows it, passes nearest to the screen point (x, y) within
	 * {@code radius} pixels; -1 for none. The ends are moved by the transform when one is given.
	 */
	public static int nearestEdge(int x, int y, List<Pair<Point3, Point3>> edges, Transform transform, Element2 view,
			double radius) {
		if (edges == null || view == null) {
			return -1;
		}
		int nearest = -1;
		double best = radius;
		for (int i = 0; i < edges.size(); i++) {
			Point3 a = new Point3(edges.get(i).getKey());
			Point3 b = new Point3(edges.get(i).getValue());
			if (transform != null) {
				transform.transform(a);
				transform.transform(b);
			}
			Point2 sa = view.toScreen(a);
			Point2 sb = view.toScreen(b);
			if (sa == null || sb == null) {
				continue;
			}
			double distance = java.awt.geom.Line2D.ptSegDist(sa.x, sa.y, sb.x, sb.y, x, y);
			if (distance <= best) {
				best = distance;
				nearest = i;
			}
		}
		return nearest;
	}
}
