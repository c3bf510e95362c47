package unnamed;

import geometry.Point3f;

import java.util.List;

/** Tests on the outlines of the drawn shapes. */
public final class ShapeCheck {
	private ShapeCheck() {
	}

	/**
	 * Whether the four points make a rectangle: each corner square within {@code tolerance} (the
	 * dot product of its unit sides) and the opposite sides equal within {@code tolerance}.
	 */
	public static boolean isRectangle(List<Point3f> points, double tolerance) {
		if (points == null || points.size() != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			Point3f p = points.get(i);
			Point3f next = points.get((i + 1) % 4);
			Point3f previous = points.get((i + 3) % 4);
			double ax = next.x - p.x, ay = next.y - p.y, az = next.z - p.z;
			double bx = previous.x - p.x, by = previous.y - p.y, bz = previous.z - p.z;
			double la = Math.sqrt(ax * ax + ay * ay + az * az);
			double lb = Math.sqrt(bx * bx + by * by + bz * bz);
			if (la == 0 || lb == 0 || Math.abs((ax * bx + ay * by + az * bz) / (la * lb)) > tolerance) {
				return false;
			}
		}
		return Math.abs(points.get(0).distance(points.get(1)) - points.get(2).distance(points.get(3))) <= tolerance
				&& Math.abs(points.get(1).distance(points.get(2)) - points.get(3).distance(points.get(0))) <= tolerance;
	}
}
