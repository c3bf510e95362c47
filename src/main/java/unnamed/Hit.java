package unnamed;

import geometry.Plane;
import geometry.Point3;
import geometry.Transform4;

/**
 * Where a pick ray met a scene object: the point and surface normal in the object's own frame, the
 * transform that takes them to the world, the rotation that faces the surface, the object's colour
 * and the group model the hit was found in.
 */
public class Hit {

	private Point3 point;
	private Plane normal;
	private Rotation rotation;
	private Transform4 transform;
	private int color;
	private GroupModel association;

	public Hit(Point3 point, Plane normal) {
		this.point = point;
		this.normal = normal;
	}

	public Point3 getPoint() {
		return point;
	}

	public void setPoint(Point3 point) {
		this.point = point;
	}

	/** The point in world coordinates: the local point taken through the transform, if one is set. */
	public Point3 getWorldPoint() {
		if (point == null || transform == null) {
			return point;
		}
		Transform4 m = transform;
		double x = m.m00 * point.x + m.m01 * point.y + m.m02 * point.z + m.m03;
		double y = m.m10 * point.x + m.m11 * point.y + m.m12 * point.z + m.m13;
		double z = m.m20 * point.x + m.m21 * point.y + m.m22 * point.z + m.m23;
		double w = m.m30 * point.x + m.m31 * point.y + m.m32 * point.z + m.m33;
		if (w != 0.0 && w != 1.0) {
			x /= w;
			y /= w;
			z /= w;
		}
		return new Point3(x, y, z);
	}

	public Plane getNormal() {
		return normal;
	}

	public void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}

	public void setTransform(Transform4 transform) {
		this.transform = transform;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Ties the hit to the group model it was found in. */
	public void attach(GroupModel group) {
		this.association = group;
	}

	public GroupModel getAssociation() {
		return association;
	}
}
