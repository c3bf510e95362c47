package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * The parallelogram of a plane spanned by three corners A, B and C: its sides are A to B and B to C.
 */
public class PlaneBounds extends GridBounds {

	private final Point3 a;
	private final Vector3 u;
	private final Vector3 v;
	private final Vector3 normal;

	public PlaneBounds(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz) {
		a = new Point3(ax, ay, az);
		u = new Vector3(bx - ax, by - ay, bz - az);
		v = new Vector3(cx - bx, cy - by, cz - bz);
		Vector3 n = Vectors.cross(u, v);
		double length = n.length();
		normal = length > 0 ? new Vector3(n.x / length, n.y / length, n.z / length) : null;
	}

	@Override
	public boolean isValid() {
		return normal != null;
	}

	/** The four corners of the parallelogram. */
	@Override
	protected java.util.List<Point3> getOutline() {
		java.util.List<Point3> corners = new java.util.ArrayList<>();
		for (int i = 0; i < 4; i++) {
			corners.add(getCorner(i));
		}
		return corners;
	}

	/** The corner i (0 to 3) of the parallelogram. */
	public Point3 getCorner(int i) {
		double s = i == 1 || i == 2 ? 1 : 0;
		double t = i >= 2 ? 1 : 0;
		return new Point3(a.x + s * u.x + t * v.x, a.y + s * u.y + t * v.y, a.z + s * u.z + t * v.z);
	}

	@Override
	public double distance(double x, double y, double z) {
		if (!isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		// the coordinates of the point in the parallelogram's sides, clamped onto it
		double px = x - a.x, py = y - a.y, pz = z - a.z;
		double uu = Vectors.dot(u, u), uv = Vectors.dot(u, v), vv = Vectors.dot(v, v);
		double pu = px * u.x + py * u.y + pz * u.z, pv = px * v.x + py * v.y + pz * v.z;
		double det = uu * vv - uv * uv;
		double s = (pu * vv - pv * uv) / det;
		double t = (pv * uu - pu * uv) / det;
		if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
			return Math.abs(px * normal.x + py * normal.y + pz * normal.z);
		}
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 4; i++) {
			Point3 p = getCorner(i);
			Point3 q = getCorner((i + 1) % 4);
			Point3 foot = Vectors.closestOnLine(new Point3(x, y, z), p, new Vector3(q.x - p.x, q.y - p.y, q.z - p.z));
			double lengthSquared = Vectors.distance(p, q) * Vectors.distance(p, q);
			double along = ((foot.x - p.x) * (q.x - p.x) + (foot.y - p.y) * (q.y - p.y) + (foot.z - p.z) * (q.z - p.z))
					/ lengthSquared;
			Point3 edgePoint = along <= 0 ? p : along >= 1 ? q : foot;
			best = Math.min(best, Vectors.distance(x, y, z, edgePoint.x, edgePoint.y, edgePoint.z));
		}
		return best;
	}

	/** Whether the box holds a corner of the parallelogram, or its plane cuts the box within the corners' box. */
	@Override
	public boolean intersect(Bounds box) {
		if (!isValid() || !Bounds.isValid(box)) {
			return false;
		}
		Bounds own = new Bounds();
		for (int i = 0; i < 4; i++) {
			own.include(getCorner(i));
		}
		if (!own.intersects(box)) {
			return false;
		}
		boolean below = false;
		boolean above = false;
		for (geometry.Point3f corner : box.getCorners(false)) {
			double d = (corner.x - a.x) * normal.x + (corner.y - a.y) * normal.y + (corner.z - a.z) * normal.z;
			below |= d <= 0;
			above |= d >= 0;
		}
		return below && above;
	}
}
