package unnamed;

import geometry.Point2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Operations on outlines given as points of a plane. */
public final class OutlineTools {
	private OutlineTools() {
	}

	/** The convex hull of the points, counter-clockwise from the lowest-leftmost one; the points themselves when fewer than three. */
	public static List<Point2> hull(List<Point2> points) {
		List<Point2> sorted = new ArrayList<>(points);
		if (sorted.size() < 3) {
			return sorted;
		}
		sorted.sort(Comparator.<Point2>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
		Point2[] hull = new Point2[2 * sorted.size()];
		int k = 0;
		for (Point2 p : sorted) {
			while (k >= 2 && cross(hull[k - 2], hull[k - 1], p) <= 0) {
				k--;
			}
			hull[k++] = p;
		}
		for (int i = sorted.size() - 2, lower = k + 1; i >= 0; i--) {
			Point2 p = sorted.get(i);
			while (k >= lower && cross(hull[k - 2], hull[k - 1], p) <= 0) {
				k--;
			}
			hull[k++] = p;
		}
		List<Point2> result = new ArrayList<>();
		for (int i = 0; i < k - 1; i++) {
			result.add(hull[i]);
		}
		return result;
	}

	private static double cross(Point2 o, Point2 a, Point2 b) {
		return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
	}
}
