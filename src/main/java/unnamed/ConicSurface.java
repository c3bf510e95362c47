package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;

/**
 * The pyramid a view sees: from the apex along the axis, the up direction turned square to it, opening by the
 * half angles across and up, between the near and far distances along the axis. Its surface is the image plane at
 * unit distance from the apex: a point of the view is given there in the plane's x (across) and y (up).
 */
public class ConicSurface {
	private final Point3 apex;
	private final Vector3 axis;
	private final Vector3 up;
	private final Vector3 side;
	private final double halfAngleX;
	private final double halfAngleY;
	private final double near;
	private final double far;

	public ConicSurface(Point3 apex, Vector3 axis, Vector3 up, double halfAngleX, double halfAngleY, double near,
			double far) {
		this.apex = new Point3(apex);
		this.axis = new Vector3(axis);
		this.axis.normalize();
		Vector3 u = new Vector3(up);
		double along = u.dot(this.axis);
		u.set(u.x - along * this.axis.x, u.y - along * this.axis.y, u.z - along * this.axis.z);
		u.normalize();
		this.up = u;
		this.side = new Vector3();
		this.side.cross(this.axis, this.up);
		this.halfAngleX = halfAngleX;
		this.halfAngleY = halfAngleY;
		this.near = near;
		this.far = far;
	}

	/** The angle that one of the pixels spans, for a view of the given angle across that many pixels. */
	public static double resolution(double angle, int pixels) {
		return pixels > 0 ? angle / pixels : angle;
	}

	public Point3 getApex() {
		return new Point3(apex);
	}

	public Vector3 getAxis() {
		return new Vector3(axis);
	}

	/** The width of the view over its height. */
	public double getAspectRatio() {
		return Math.tan(halfAngleX) / Math.tan(halfAngleY);
	}

	/** The part of the image plane that the view covers, centred on the axis. */
	public Section getSection() {
		Section section = new Section();
		double x = Math.tan(halfAngleX), y = Math.tan(halfAngleY);
		section.addPoint(-x, -y);
		section.addPoint(x, y);
		return section;
	}

	/** The point of the image plane at the surface coordinates. */
	public Point3 toWorld(Point2 surface) {
		return new Point3(apex.x + axis.x + surface.x * side.x + surface.y * up.x,
				apex.y + axis.y + surface.x * side.y + surface.y * up.y,
				apex.z + axis.z + surface.x * side.z + surface.y * up.z);
	}

	/** Where the ray from the apex through the point crosses the image plane; null for a point outside the near and far distances. */
	public Point2 toSurface(Point3 point) {
		double dx = point.x - apex.x, dy = point.y - apex.y, dz = point.z - apex.z;
		double depth = dx * axis.x + dy * axis.y + dz * axis.z;
		if (depth <= 0 || depth < near || depth > far) {
			return null;
		}
		return new Point2((dx * side.x + dy * side.y + dz * side.z) / depth,
				(dx * up.x + dy * up.y + dz * up.z) / depth, 0);
	}

	/** Whether the sphere reaches into the view. */
	public boolean intersectsSphere(double x, double y, double z, double radius) {
		double dx = x - apex.x, dy = y - apex.y, dz = z - apex.z;
		double depth = dx * axis.x + dy * axis.y + dz * axis.z;
		if (depth < near - radius || depth > far + radius) {
			return false;
		}
		double across = Math.abs(dx * side.x + dy * side.y + dz * side.z);
		double upward = Math.abs(dx * up.x + dy * up.y + dz * up.z);
		// distance of the centre outside each pair of side planes, measured square to the plane
		double outX = (across - depth * Math.tan(halfAngleX)) * Math.cos(halfAngleX);
		double outY = (upward - depth * Math.tan(halfAngleY)) * Math.cos(halfAngleY);
		return outX <= radius && outY <= radius;
	}
}
