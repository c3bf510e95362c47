package unnamed;

import geometry.Direction;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/** Operations on lists of points. */
public final class PointListUtils {
	private PointListUtils() {
	}

	/** Copies of the points moved by the offset. */
	public static List<Point3f> translate(List<Point3f> points, Direction offset) {
		List<Point3f> moved = new ArrayList<>(points.size());
		for (Point3f p : points) {
			moved.add(new Point3f((float) (p.x + offset.x), (float) (p.y + offset.y), (float) (p.z + offset.z)));
		}
		return moved;
	}

	/** The normal of the polygon through the points. */
	public static Vector3 normal(List<Point3f> points) {
		return PolygonTools.normal(points);
	}
}
