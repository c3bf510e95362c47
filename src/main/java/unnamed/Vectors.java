package unnamed;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Direction;
import geometry.FloatPoint;
import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Rect;
import geometry.Vector3;

/**
 * Vector and point arithmetic of the scene: distances, products, directions, offsets, projections
 * and intersections of points, lines and planes. Double-precision points and vectors are handled as
 * {@link Tuple3d}, single-precision ones (points, plane normals) as {@link Tuple3f}.
 */
public final class Vectors {
	/** The component of a unit diagonal in two axes: 1/sqrt(2). */
	public static final double diagonal = Math.sqrt(0.5);
	/** The length of a unit cube's space diagonal. */
	public static final double DIAGONAL_FACTOR = Math.sqrt(3.0);
	public static final double diagonalFactor = DIAGONAL_FACTOR;
	/** How much larger than an item's radius its outline sphere is drawn. */
	public static final double RADIUS_SCALE = 1.5;
	/** The size of a tile that an item of radius 1 fills. */
	public static final double TILE_SCALE = 2.0;
	/** The share of a box's diagonal that a hit marker takes. */
	public static final double sizeFactor = 0.05;

	private Vectors() {
	}

	// ---- distances

	/** The value with values nearer to 0 than a millionth (and -0) made 0, so that they print as 0. */
	public static double normalize(double value) {
		return Math.abs(value) < 1e-6 ? 0.0 : value;
	}

	public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Math.sqrt(distanceSquared(x1, y1, z1, x2, y2, z2));
	}

	/** The angle in radians between the two vectors from the origin. */
	public static double angle(Tuple3d a, Tuple3d b) {
		double dot = a.x * b.x + a.y * b.y + a.z * b.z;
		double lengths = Math.sqrt((a.x * a.x + a.y * a.y + a.z * a.z) * (b.x * b.x + b.y * b.y + b.z * b.z));
		return lengths == 0.0 ? 0.0 : Math.acos(Math.max(-1.0, Math.min(1.0, dot / lengths)));
	}

	/** The plane through a that stands square on the segment from a to b, as its unit normal pointing towards b (zero when a is b). */
	public static Plane perpendicularPlane(Point3f a, Point3f b) {
		Plane normal = new Plane(b.x - a.x, b.y - a.y, b.z - a.z);
		if (normal.lengthSquared() > 0) {
			normal.normalize();
		}
		return normal;
	}

	public static double distance(Tuple3d a, Tuple3d b) {
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double distance(Tuple3d a, Tuple3f b) {
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double distance(Tuple3f a, Tuple3d b) {
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float distance(Tuple3f a, Tuple3f b) {
		return (float) distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float distance(Tuple2f a, Tuple2f b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	public static double distanceBetween(double x1, double y1, double z1, double x2, double y2, double z2) {
		return distance(x1, y1, z1, x2, y2, z2);
	}

	public static float distanceBetween(Tuple3f a, Tuple3f b) {
		return distance(a, b);
	}

	public static double distanceSquared(double x1, double y1, double z1, double x2, double y2, double z2) {
		double dx = x1 - x2, dy = y1 - y2, dz = z1 - z2;
		return dx * dx + dy * dy + dz * dz;
	}

	public static double distanceSquared(Tuple3d a, Tuple3d b) {
		return distanceSquared(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float distanceSquared(Tuple3f a, Tuple3f b) {
		return (float) distanceSquared(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	/** The distance from the point to the infinite line through {@code linePoint} along {@code direction}. */
	public static double distanceToLine(double px, double py, double pz, double lx, double ly, double lz, double dx, double dy, double dz) {
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (length == 0) {
			return distance(px, py, pz, lx, ly, lz);
		}
		double vx = px - lx, vy = py - ly, vz = pz - lz;
		double cx = vy * dz - vz * dy, cy = vz * dx - vx * dz, cz = vx * dy - vy * dx;
		return Math.sqrt(cx * cx + cy * cy + cz * cz) / length;
	}

	public static double distanceToLine(Tuple3d point, Tuple3d linePoint, Tuple3d direction) {
		return distanceToLine(point.x, point.y, point.z, linePoint.x, linePoint.y, linePoint.z, direction.x, direction.y, direction.z);
	}

	public static double distanceToLine(Tuple3f point, Tuple3d linePoint, Tuple3d direction) {
		return distanceToLine(point.x, point.y, point.z, linePoint.x, linePoint.y, linePoint.z, direction.x, direction.y, direction.z);
	}

	public static double distanceToLine(Tuple3f point, Tuple3f linePoint, Tuple3f direction) {
		return distanceToLine(point.x, point.y, point.z, linePoint.x, linePoint.y, linePoint.z, direction.x, direction.y, direction.z);
	}

	/** How far along the unit direction from {@code origin} the point lies. */
	public static double distanceAlong(Tuple3d point, Tuple3d origin, Tuple3d direction) {
		return dot(point.x - origin.x, point.y - origin.y, point.z - origin.z, direction.x, direction.y, direction.z);
	}

	/** The plane whose normal is the unit direction from {@code from} towards {@code to}. */
	public static Plane planeBetween(Tuple3f from, Tuple3f to) {
		Plane normal = new Plane(to.x - from.x, to.y - from.y, to.z - from.z);
		if (normal.lengthSquared() > 0) {
			normal.normalize();
		}
		return normal;
	}

	// ---- products

	public static double dot(double x1, double y1, double z1, double x2, double y2, double z2) {
		return x1 * x2 + y1 * y2 + z1 * z2;
	}

	public static double dotComponents(double x1, double y1, double z1, double x2, double y2, double z2) {
		return dot(x1, y1, z1, x2, y2, z2);
	}

	public static double dotProduct(double x1, double y1, double z1, double x2, double y2, double z2) {
		return dot(x1, y1, z1, x2, y2, z2);
	}

	public static double dot(Tuple3d a, Tuple3d b) {
		return dot(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double dot(Tuple3d a, Tuple3f b) {
		return dot(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double dot(Tuple3f a, Tuple3d b) {
		return dot(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float dot(Tuple3f a, Tuple3f b) {
		return (float) dot(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double dot(Tuple2d a, Tuple2d b) {
		return a.x * b.x + a.y * b.y;
	}

	/** The cosine of the angle between two vectors; 0 when one has no length. */
	public static double cosine(Tuple3f a, Tuple3f b) {
		double la = Math.sqrt(dot(a, a)), lb = Math.sqrt(dot(b, b));
		return la == 0 || lb == 0 ? 0 : dot(a, b) / (la * lb);
	}

	public static Vector3 cross(Tuple3d a, Tuple3d b) {
		return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public static Plane cross(Tuple3f a, Tuple3f b) {
		return new Plane(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public static double lengthSquared(Tuple3d v) {
		return dot(v, v);
	}

	// ---- directions and differences

	/** The unit direction from {@code from} to {@code to}; zero when they coincide. */
	public static Vector3 direction(Tuple3d from, Tuple3d to) {
		return unit(new Vector3(to.x - from.x, to.y - from.y, to.z - from.z));
	}

	public static Plane direction(Tuple3f from, Tuple3f to) {
		Plane direction = new Plane(to.x - from.x, to.y - from.y, to.z - from.z);
		if (direction.length() > 0) {
			direction.normalize();
		}
		return direction;
	}

	public static Vector3 direction(double x1, double y1, double z1, double x2, double y2, double z2) {
		return unit(new Vector3(x2 - x1, y2 - y1, z2 - z1));
	}

	public static Vector3 direction(double[] from, double[] to) {
		return direction(from[0], from[1], from[2], to[0], to[1], to[2]);
	}

	/**
	 * @return the handle slot of the axis the key stands for: U, V and W for the x, y and z axes (drawn red,
	 *         green and blue), T for any other key
	 */
	public static SlotType fromKey(Property key) {
		Alignment axis = key == null ? null : key.as(Alignment.class);
		if (axis == Alignment.AXISX) {
			return SlotType.U;
		}
		if (axis == Alignment.AXISY) {
			return SlotType.V;
		}
		if (axis == Alignment.AXISZ) {
			return SlotType.W;
		}
		return SlotType.T;
	}

	public static Vector3 directionBetween(Tuple3d from, Tuple3d to) {
		return direction(from, to);
	}

	public static Vector3 toDirection(Tuple3f from, Tuple3d to) {
		return direction(from.x, from.y, from.z, to.x, to.y, to.z);
	}

	public static Direction normalBetween(Tuple3d from, Tuple3d to) {
		return new Direction(direction(from, to));
	}

	/** The vector from {@code from} to {@code to}. */
	public static Vector3 difference(Tuple3d from, Tuple3d to) {
		return new Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public static Vector3 difference(Tuple3f from, Tuple3d to) {
		return new Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public static Vector3 vectorBetween(Tuple3d from, Tuple3d to) {
		return difference(from, to);
	}

	public static Vector3 vectorBetween(Point2 from, Point2 to) {
		return new Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	/**
	 * The point turned about the origin by the rotation vector: about its direction, by its length in
	 * radians (Rodrigues' formula).
	 */
	public static Point3 rotatePoint(Tuple3d p, Tuple3d rotation) {
		double angle = Math.sqrt(dot(rotation, rotation));
		if (angle == 0) {
			return new Point3(p.x, p.y, p.z);
		}
		double kx = rotation.x / angle, ky = rotation.y / angle, kz = rotation.z / angle;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double kp = kx * p.x + ky * p.y + kz * p.z;
		return new Point3(p.x * cos + (ky * p.z - kz * p.y) * sin + kx * kp * (1 - cos),
				p.y * cos + (kz * p.x - kx * p.z) * sin + ky * kp * (1 - cos),
				p.z * cos + (kx * p.y - ky * p.x) * sin + kz * kp * (1 - cos));
	}

	public static Plane vectorBetween(Tuple3f from, Tuple3f to) {
		return new Plane(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public static Vector3 between(Tuple3d from, Tuple3d to) {
		return difference(from, to);
	}

	public static Rect vectorTo(Tuple2d from, Tuple2d to) {
		return new Rect(to.x - from.x, to.y - from.y);
	}

	/** The step from one plane point to another (their x and y). */
	public static Rect vectorTo(Point2 from, Point2 to) {
		return new Rect(to.x - from.x, to.y - from.y);
	}

	/** {@code a - b}, as a vector. */
	public static Vector3 subtract(Tuple3d a, Tuple3d b) {
		return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Vector3 subtract(Tuple3f a, Tuple3d b) {
		return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Plane subtract(Tuple3f a, Tuple3f b) {
		return new Plane(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Vector3 subtract(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new Vector3(x1 - x2, y1 - y2, z1 - z2);
	}

	public static Vector3 negate(Tuple3d v) {
		return new Vector3(-v.x, -v.y, -v.z);
	}

	public static Plane multiply(Tuple3f v, float factor) {
		return new Plane(v.x * factor, v.y * factor, v.z * factor);
	}

	// ---- points moved along vectors

	/** The point moved by {@code distance} along the direction. */
	public static Point3 offset(Tuple3d point, Tuple3d direction, double distance) {
		return new Point3(point.x + direction.x * distance, point.y + direction.y * distance, point.z + direction.z * distance);
	}

	public static Point3 offset(Tuple3d point, Tuple3d vector) {
		return offset(point, vector, 1);
	}

	public static Point3 offset(Tuple3f point, Tuple3d direction, double distance) {
		return new Point3(point.x + direction.x * distance, point.y + direction.y * distance, point.z + direction.z * distance);
	}

	public static Point3f offset(Tuple3f point, Tuple3f direction, double distance) {
		return new Point3f((float) (point.x + direction.x * distance), (float) (point.y + direction.y * distance),
				(float) (point.z + direction.z * distance));
	}

	public static Point3 offset(double x, double y, double z, double dx, double dy, double dz) {
		return new Point3(x + dx, y + dy, z + dz);
	}

	public static Point3 offset(Point3 point, Direction direction, double distance) {
		return offset((Tuple3d) point, (Tuple3d) direction, distance);
	}

	public static Point2 offset(Point2 point, Direction direction, double distance) {
		return new Point2(point.x + direction.x * distance, point.y + direction.y * distance, point.z + direction.z * distance);
	}

	public static Point3 offsetPoint(Tuple3d point, Tuple3d direction, double distance) {
		return offset(point, direction, distance);
	}

	public static Point2 offsetPoint(Tuple3d point, Tuple2d direction, double distance) {
		return new Point2(point.x + direction.x * distance, point.y + direction.y * distance, point.z);
	}

	public static Point3f offsetPoint(Tuple3f point, Tuple3d vector) {
		return new Point3f((float) (point.x + vector.x), (float) (point.y + vector.y), (float) (point.z + vector.z));
	}

	public static Point3 pointAlong(Tuple3d point, Tuple3d direction, double distance) {
		return offset(point, direction, distance);
	}

	/**
	 * The point of the ray from {@code origin} along {@code rayDirection} that lies as far from the origin as
	 * {@code point} lies along its own unit direction {@code direction} from there.
	 */
	public static Point3 project(Tuple3d point, Tuple3d direction, Tuple3d origin, Tuple3d rayDirection) {
		double along = (point.x - origin.x) * direction.x + (point.y - origin.y) * direction.y + (point.z - origin.z) * direction.z;
		double length = Math.sqrt(rayDirection.x * rayDirection.x + rayDirection.y * rayDirection.y + rayDirection.z * rayDirection.z);
		return offset(origin, rayDirection, length == 0 ? 0 : along / length);
	}

	/**
	 * The central projection of the point ({@code px}, {@code py}, {@code pz}) from the center
	 * ({@code cx}, {@code cy}, {@code cz}) onto the plane through ({@code ax}, {@code ay}, {@code az}) with the
	 * normal ({@code nx}, {@code ny}, {@code nz}): where the line from the center through the point meets the
	 * plane; null when that line runs parallel to the plane.
	 */
	public static Point3 project(double px, double py, double pz, double ax, double ay, double az,
			double nx, double ny, double nz, double cx, double cy, double cz) {
		double toPoint = (px - cx) * nx + (py - cy) * ny + (pz - cz) * nz;
		if (toPoint == 0) {
			return null;
		}
		double t = ((ax - cx) * nx + (ay - cy) * ny + (az - cz) * nz) / toPoint;
		return new Point3(cx + (px - cx) * t, cy + (py - cy) * t, cz + (pz - cz) * t);
	}

	public static Point3 translate(Tuple3d point, Tuple3d vector) {
		return offset(point, vector, 1);
	}

	public static Point3 translate(Tuple3d point, Tuple3d direction, double distance) {
		return offset(point, direction, distance);
	}

	public static Point3 translate(Point3 point, Direction direction, double distance) {
		return offset((Tuple3d) point, (Tuple3d) direction, distance);
	}

	public static Point2 translate(Point2 point, Direction direction, double distance) {
		return offset(point, direction, distance);
	}

	public static Point3 plus(Tuple3d point, Tuple3d vector) {
		return offset(point, vector, 1);
	}

	public static Point3 minus(Tuple3d point, Tuple3d vector) {
		return offset(point, vector, -1);
	}

	public static Point3 toPoint(Tuple3f point, Tuple3d vector) {
		return offset(point, vector, 1);
	}

	public static Point3 midpoint(Tuple3d a, Tuple3d b) {
		return new Point3((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}

	public static Point3 midpoint(Point3 a, Point3 b) {
		return midpoint((Tuple3d) a, (Tuple3d) b);
	}

	public static Point2 midpoint(Point2 a, Point2 b) {
		return new Point2((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}

	public static Point3f midpoint(Tuple3f a, Tuple3f b) {
		return new Point3f((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}

	// ---- projections and intersections

	/** The point on the line through {@code linePoint} along {@code direction} closest to {@code point}. */
	public static Point3 closestOnLine(Tuple3d point, Tuple3d linePoint, Tuple3d direction) {
		double lengthSquared = dot(direction, direction);
		double t = lengthSquared == 0 ? 0 : dot(point.x - linePoint.x, point.y - linePoint.y, point.z - linePoint.z, direction.x, direction.y, direction.z) / lengthSquared;
		return offset(linePoint, direction, t);
	}

	public static Point3 projectOntoLine(Tuple3d point, Tuple3f linePoint, Tuple3d direction, boolean clamp) {
		Point3 origin = new Point3(linePoint.x, linePoint.y, linePoint.z);
		return closestOnLine(point, origin, direction);
	}

	/**
	 * Moves {@code point} onto the axis through {@code linePoint}: the point of that line closest to it.
	 * {@code along} is the direction the point moves in; with the axis itself it is the plain projection.
	 */
	public static Point3f snapToAxis(Tuple3f point, Tuple3f axis, Tuple3f linePoint, Tuple3f along) {
		return new Point3f(snapAlongAxis(new Point3(point), axis, linePoint, along));
	}

	/** Moves {@code point} onto the axis through {@code linePoint}, as {@link #snapToAxis}. */
	public static Point3 snapAlongAxis(Tuple3d point, Tuple3f axis, Tuple3f linePoint, Tuple3f along) {
		Point3 onAxis = closestOnLine(point, new Point3(linePoint), new Vector3(axis.x, axis.y, axis.z));
		if (along == null || dot(along, along) == 0 || dot(along, axis) == 0
				|| isParallel(along.x, along.y, along.z, axis.x, axis.y, axis.z, 1 - 1e-9, true)) {
			return onAxis;
		}
		// step from the point along the given direction until the closest point of the axis is reached
		double t = dot(onAxis.x - point.x, onAxis.y - point.y, onAxis.z - point.z, along.x, along.y, along.z) / dot(along, along);
		return offset(point, new Vector3(along.x, along.y, along.z), t);
	}

	/**
	 * How far the direction from {@code (px,py,pz)} to {@code (lx,ly,lz)} deviates from the axis:
	 * 0 when parallel to it (either way), 1 when perpendicular or when the two points are the same.
	 */
	public static double axisDeviation(float px, float py, float pz, float lx, float ly, float lz, float ax, float ay, float az) {
		double length = Math.sqrt(dot(lx - px, ly - py, lz - pz, lx - px, ly - py, lz - pz) * dot(ax, ay, az, ax, ay, az));
		if (length == 0) {
			return 1;
		}
		return 1 - Math.abs(dot(lx - px, ly - py, lz - pz, ax, ay, az)) / length;
	}

	/** {@code point} projected along the normal onto the plane through {@code planePoint}. */
	public static FloatPoint projectOntoPlane(Tuple3f point, Tuple3f planePoint, Tuple3f normal, boolean clamp) {
		float lengthSquared = dot(normal, normal);
		float t = lengthSquared == 0 ? 0 : ((planePoint.x - point.x) * normal.x + (planePoint.y - point.y) * normal.y + (planePoint.z - point.z) * normal.z) / lengthSquared;
		return new FloatPoint(point.x + normal.x * t, point.y + normal.y * t, point.z + normal.z * t);
	}

	/** The point of the first line, through a single-precision point, closest to the second line. */
	public static Point3 closestPoint(Tuple3f p1, Tuple3d d1, Tuple3d p2, Tuple3d d2) {
		return closestPoint(new Point3(p1), d1, p2, d2);
	}

	/** The point projected along the plane's normal onto the plane through {@code planePoint}. */
	public static Point3 projectOntoPlane(Tuple3d point, Tuple3d normal, Tuple3f planePoint, Tuple3d unused) {
		double lengthSquared = dot(normal, normal);
		double t = lengthSquared == 0 ? 0 : dot(planePoint.x - point.x, planePoint.y - point.y, planePoint.z - point.z, normal.x, normal.y, normal.z) / lengthSquared;
		return offset(point, normal, t);
	}

	/**
	 * Where the ray from {@code origin} along {@code direction} meets the plane through {@code planePoint} with the
	 * given normal; the origin projected onto the plane when the ray runs parallel to it.
	 */
	public static Point3 projectOntoPlane(Tuple3f planePoint, Tuple3f normal, Tuple3d origin, Tuple3d direction) {
		Point3 p = new Point3(planePoint);
		Vector3 n = new Vector3(normal.x, normal.y, normal.z);
		Point3 hit = intersectPlane(origin, direction, p, n);
		return hit != null ? hit : projectOntoPlane(origin, n, planePoint, null);
	}

	/**
	 * The point of the line through {@code p2} along {@code d2} closest to the line through {@code p1} along
	 * {@code d1}, or the point of the first line closest to the second when {@code onFirst}; null for parallel lines.
	 */
	public static Point3 closestPoint(Tuple3d p1, Tuple3d d1, Tuple3f p2, Tuple3f d2, boolean onFirst) {
		Point3 q2 = new Point3(p2);
		Vector3 e2 = new Vector3(d2.x, d2.y, d2.z);
		return onFirst ? closestPoint(p1, d1, q2, e2) : closestPoint(q2, e2, p1, d1);
	}

	/**
	 * The distance between the line through {@code p1} along {@code d1} and the axis through {@code p2} along
	 * {@code d2}; for parallel lines, the distance of {@code p1} from the axis.
	 */
	public static double distanceToAxis(Tuple3d p1, Tuple3d d1, Tuple3f p2, Tuple3f d2) {
		Point3 onAxis = closestPoint(p1, d1, p2, d2, false);
		Point3 onLine = closestPoint(p1, d1, p2, d2, true);
		if (onAxis == null || onLine == null) {
			Vector3 e2 = new Vector3(d2.x, d2.y, d2.z);
			Point3 foot = closestOnLine(p1, new Point3(p2), e2);
			return distance(p1, foot);
		}
		return distance(onAxis, onLine);
	}

	/** The orientation of a frame that is not turned: along the z axis. */
	public static Direction defaultOrientation() {
		return new Direction(0, 0, 1);
	}

	/** The unit direction from a to b as a plane normal; null when the points coincide. */
	public static Plane normalPlane(Tuple3f a, Tuple3f b) {
		Plane direction = new Plane(b.x - a.x, b.y - a.y, b.z - a.z);
		if (direction.length() == 0f) {
			return null;
		}
		direction.normalize();
		return direction;
	}

	public static Point3f projectToPlane(Tuple3f point, Tuple3f normal) {
		float lengthSquared = dot(normal, normal);
		float t = lengthSquared == 0 ? 0 : -dot(point, normal) / lengthSquared;
		return new Point3f(point.x + normal.x * t, point.y + normal.y * t, point.z + normal.z * t);
	}

	/**
	 * Where the line through {@code linePoint} along {@code direction} meets the plane through
	 * {@code planePoint} with the given normal; null when they are parallel.
	 */
	public static Point3 intersectPlane(Tuple3d linePoint, Tuple3d direction, Tuple3d planePoint, Tuple3d normal) {
		double denominator = dot(direction, normal);
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		double t = dot(planePoint.x - linePoint.x, planePoint.y - linePoint.y, planePoint.z - linePoint.z, normal.x, normal.y, normal.z) / denominator;
		return offset(linePoint, direction, t);
	}

	/** Where the line through (lx, ly, lz) along (dx, dy, dz) meets the plane through (px, py, pz) with normal (nx, ny, nz); null when parallel. */
	public static Point3 intersectPlane(double px, double py, double pz, double nx, double ny, double nz,
			double lx, double ly, double lz, double dx, double dy, double dz) {
		Point3 hit = new Point3();
		return intersect(px, py, pz, nx, ny, nz, lx, ly, lz, dx, dy, dz, hit) == Double.NEGATIVE_INFINITY ? null : hit;
	}

	/**
	 * Where the line through (lx, ly, lz) along (dx, dy, dz) meets the plane through (px, py, pz) with
	 * normal (nx, ny, nz): the point is put into {@code result} and its distance along the line, in
	 * lengths of the direction, returned; negative infinity when they are parallel.
	 */
	public static double intersect(double px, double py, double pz, double nx, double ny, double nz,
			double lx, double ly, double lz, double dx, double dy, double dz, Point3 result) {
		double denominator = dot(dx, dy, dz, nx, ny, nz);
		if (Math.abs(denominator) < 1e-12) {
			return Double.NEGATIVE_INFINITY;
		}
		double t = dot(px - lx, py - ly, pz - lz, nx, ny, nz) / denominator;
		result.set(lx + dx * t, ly + dy * t, lz + dz * t);
		return t;
	}

	/**
	 * How far the point (px, py, pz) must go along the direction (dx, dy, dz), in lengths of the direction,
	 * to reach the plane through (ox, oy, oz) with normal (nx, ny, nz); the point reached is put into
	 * {@code result}. For a unit direction along the normal this is the signed distance of the point from
	 * the plane. Negative infinity when the direction runs parallel to the plane.
	 */
	public static double lineDistance(double ox, double oy, double oz, double nx, double ny, double nz,
			double px, double py, double pz, double dx, double dy, double dz, Point3 result) {
		double nl = Math.sqrt(dot(nx, ny, nz, nx, ny, nz));
		double dl = Math.sqrt(dot(dx, dy, dz, dx, dy, dz));
		if (nl == 0 || dl == 0) {
			return Double.NEGATIVE_INFINITY;
		}
		double ux = dx / dl, uy = dy / dl, uz = dz / dl;
		double denominator = dot(ux, uy, uz, nx, ny, nz) / nl;
		if (Math.abs(denominator) < 1e-12) {
			return Double.NEGATIVE_INFINITY;
		}
		double t = dot(ox - px, oy - py, oz - pz, nx, ny, nz) / nl / denominator;
		result.set(px + ux * t, py + uy * t, pz + uz * t);
		return t;
	}

	/**
	 * The point of the first line closest to the second line (both given by a point and a direction);
	 * null for parallel lines.
	 */
	public static Point3 closestPoint(Tuple3d p1, Tuple3d d1, Tuple3d p2, Tuple3d d2) {
		double a = dot(d1, d1), b = dot(d1, d2), c = dot(d2, d2);
		double wx = p1.x - p2.x, wy = p1.y - p2.y, wz = p1.z - p2.z;
		double d = dot(d1.x, d1.y, d1.z, wx, wy, wz), e = dot(d2.x, d2.y, d2.z, wx, wy, wz);
		double denominator = a * c - b * b;
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		return offset(p1, d1, (b * e - c * d) / denominator);
	}

	/** The crossing of two lines, or the middle of their closest points when they miss; null when parallel. */
	public static Point3 intersect(Tuple3d p1, Tuple3d d1, Tuple3d p2, Tuple3d d2, boolean segmentsOnly) {
		Point3 onFirst = closestPoint(p1, d1, p2, d2);
		Point3 onSecond = closestPoint(p2, d2, p1, d1);
		return onFirst == null || onSecond == null ? null : midpoint(onFirst, onSecond);
	}

	/** The crossing of two lines given in float points, as {@link #intersect(Tuple3d, Tuple3d, Tuple3d, Tuple3d, boolean)}. */
	public static Point3f intersect(Tuple3f p1, Tuple3f d1, Tuple3f p2, Tuple3f d2, boolean segmentsOnly) {
		Point3 crossing = intersect(new Point3(p1.x, p1.y, p1.z), new Vector3(d1.x, d1.y, d1.z),
				new Point3(p2.x, p2.y, p2.z), new Vector3(d2.x, d2.y, d2.z), segmentsOnly);
		return crossing == null ? null : new Point3f((float) crossing.x, (float) crossing.y, (float) crossing.z);
	}

	public static Point2 intersectLines(Point2 p1, Direction d1, Point2 p2, Direction d2, boolean segmentsOnly) {
		Point3 crossing = intersect(p1, d1, p2, d2, segmentsOnly);
		return crossing == null ? null : new Point2(crossing.x, crossing.y, crossing.z);
	}

	// ---- tests

	/** Whether the two vectors are parallel within the cosine limit, or also anti-parallel when {@code either}. */
	public static boolean isParallel(Tuple3d a, Tuple3d b, double cosLimit, boolean either) {
		double la = Math.sqrt(dot(a, a)), lb = Math.sqrt(dot(b, b));
		if (la == 0 || lb == 0) {
			return false;
		}
		double cos = dot(a, b) / (la * lb);
		return (either ? Math.abs(cos) : cos) >= cosLimit;
	}

	public static boolean isParallel(double ax, double ay, double az, double bx, double by, double bz, double cosLimit,
			boolean either) {
		return isParallel(new Vector3(ax, ay, az), new Vector3(bx, by, bz), cosLimit, either);
	}

	public static boolean withinAngle(Tuple3d a, Tuple3d b, double cosLimit, boolean either) {
		return isParallel(a, b, cosLimit, either);
	}

	public static boolean isAligned(Tuple3d a, Tuple3d b, double cosLimit, boolean either) {
		return isParallel(a, b, cosLimit, either);
	}

	/** Whether the vector has finite components and a length. */
	public static boolean isValid(Tuple3d v) {
		return Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z) && dot(v, v) > 0;
	}

	// ---- axes and angles

	public static Vector3 unitX() {
		return new Vector3(1, 0, 0);
	}

	public static Vector3 unitY() {
		return new Vector3(0, 1, 0);
	}

	public static Vector3 unitZ() {
		return new Vector3(0, 0, 1);
	}

	/** The up direction of the scene. */
	public static Vector3 up() {
		return unitZ();
	}

	public static Vector3 upVector() {
		return up();
	}

	public static Vector3 defaultUp() {
		return up();
	}

	/** The axis new frames are set up along: the up direction. */
	public static Vector3 defaultAxis() {
		return up();
	}

	public static Plane xAxis() {
		return new Plane(1, 0, 0);
	}

	public static Plane yAxis() {
		return new Plane(0, 1, 0);
	}

	public static Plane zAxis() {
		return new Plane(0, 0, 1);
	}

	/** The normal of the ground. */
	public static Plane groundPlane() {
		return zAxis();
	}

	public static Vector3 center() {
		return new Vector3();
	}

	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/** The vector reflected at the plane with the given normal. */
	public static Vector3 mirror(Tuple3f normal, Tuple3d v) {
		double lengthSquared = dot(normal, normal);
		double k = lengthSquared == 0 ? 0 : 2 * dot(v, normal) / lengthSquared;
		return new Vector3(v.x - k * normal.x, v.y - k * normal.y, v.z - k * normal.z);
	}

	/** The ground plane of the walk view, by its normal: y up. */
	public static Plane defaultPlane() {
		return new Plane(0f, 1f, 0f);
	}

	/** The unit vector perpendicular to both the normal and the vector. */
	public static Vector3 perpendicularOn(Tuple3f normal, Tuple3d v) {
		return unit(cross(new Vector3(normal.x, normal.y, normal.z), v));
	}

	private static Vector3 unit(Vector3 v) {
		if (v.length() > 0) {
			v.normalize();
		}
		return v;
	}

	/** The vector from {@code from} to {@code to}. */
	public static Plane makePlane(Point3f from, Point3f to) {
		return new Plane(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	/** The normal of the flat sides of a swept band: the z axis, as a new vector. */
	public static Plane sideNormal() {
		return new Plane(0f, 0f, 1f);
	}

	/**
	 * Where the line through {@code linePoint} along {@code direction} meets the plane through
	 * {@code planePoint} with the normal; with {@code forward}, only ahead of the line's point. Null
	 * when they are parallel or the meeting lies behind.
	 */
	public static Point3f intersectPlane(Tuple3f linePoint, Tuple3f direction, Tuple3f planePoint, Tuple3f normal,
			boolean forward) {
		if (linePoint == null || direction == null || planePoint == null || normal == null) {
			return null;
		}
		double denominator = direction.x * normal.x + direction.y * normal.y + direction.z * normal.z;
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		double t = ((planePoint.x - linePoint.x) * normal.x + (planePoint.y - linePoint.y) * normal.y
				+ (planePoint.z - linePoint.z) * normal.z) / denominator;
		if (forward && t < 0) {
			return null;
		}
		return new Point3f((float) (linePoint.x + t * direction.x), (float) (linePoint.y + t * direction.y),
				(float) (linePoint.z + t * direction.z));
	}

	/**
	 * The point on the line through {@code point} along {@code direction} that is closest to the
	 * line through {@code otherPoint} along {@code otherDirection}; null when the lines are parallel.
	 */
	public static Point3f closestOnLine(Tuple3f point, Tuple3f direction, Tuple3f otherPoint, Tuple3f otherDirection) {
		if (point == null || direction == null || otherPoint == null || otherDirection == null) {
			return null;
		}
		double a = direction.x * direction.x + direction.y * direction.y + direction.z * direction.z;
		double b = direction.x * otherDirection.x + direction.y * otherDirection.y + direction.z * otherDirection.z;
		double c = otherDirection.x * otherDirection.x + otherDirection.y * otherDirection.y + otherDirection.z * otherDirection.z;
		double wx = point.x - otherPoint.x, wy = point.y - otherPoint.y, wz = point.z - otherPoint.z;
		double d = direction.x * wx + direction.y * wy + direction.z * wz;
		double e = otherDirection.x * wx + otherDirection.y * wy + otherDirection.z * wz;
		double denominator = a * c - b * b;
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		double s = (b * e - c * d) / denominator;
		return new Point3f((float) (point.x + s * direction.x), (float) (point.y + s * direction.y),
				(float) (point.z + s * direction.z));
	}

	/** The signed distance of (x, y, z) from the plane through (px, py, pz) with the normal (nx, ny, nz). */
	public static double planeDistance(double x, double y, double z, float px, float py, float pz, float nx, float ny,
			float nz) {
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (length == 0) {
			return 0;
		}
		return ((x - px) * nx + (y - py) * ny + (z - pz) * nz) / length;
	}

	/** The vector with its part along the normal taken away; with {@code normalize}, made of unit length. */
	public static Vector3 projectOntoPlane(Vector3 vector, Vector3 normal, boolean normalize) {
		Vector3 result = new Vector3(vector);
		double lengthSquared = normal.x * normal.x + normal.y * normal.y + normal.z * normal.z;
		if (lengthSquared > 0) {
			double along = (vector.x * normal.x + vector.y * normal.y + vector.z * normal.z) / lengthSquared;
			result.x -= along * normal.x;
			result.y -= along * normal.y;
			result.z -= along * normal.z;
		}
		if (normalize && result.length() > 0) {
			result.normalize();
		}
		return result;
	}

	/** Where the line through {@code linePoint} along {@code direction} meets the plane through {@code planePoint} with the normal; null when parallel. */
	public static Point3 intersectLine(Tuple3d planePoint, Tuple3d normal, Tuple3f linePoint, Tuple3d direction) {
		return intersectPlane(new Point3(linePoint.x, linePoint.y, linePoint.z), direction, planePoint, normal);
	}
}
