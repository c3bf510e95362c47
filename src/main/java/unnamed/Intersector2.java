package unnamed;

import geometry.Point3;
import geometry.Point3f;

/** Tests of boxes against the box-shaped view of an orthographic camera. */
public final class Intersector2 {
	private Intersector2() {
	}

	/**
	 * Whether the bounds reach into the view of the frame: the box that lies across the frame's x and y within half
	 * the width and height, and in front of it (along -z) between the near and far distances.
	 */
	public static boolean intersectsFrustum(Bounds bounds, BaseElement frame, double width, double height,
			double near, double far) {
		if (!Bounds.isValid(bounds) || frame == null) {
			return false;
		}
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
		for (Point3f corner : bounds.corners(false)) {
			Point3 local = frame.toLocal(new Point3(corner.x, corner.y, corner.z));
			minX = Math.min(minX, local.x);
			minY = Math.min(minY, local.y);
			minZ = Math.min(minZ, local.z);
			maxX = Math.max(maxX, local.x);
			maxY = Math.max(maxY, local.y);
			maxZ = Math.max(maxZ, local.z);
		}
		return maxX >= -0.5 * width && minX <= 0.5 * width && maxY >= -0.5 * height && minY <= 0.5 * height
				&& maxZ >= -far && minZ <= -near;
	}
}
