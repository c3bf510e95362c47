package unnamed;

import geometry.Point3f;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** A line through points, closed back to the first when asked: the outline of a shape's face. */
public class PolylineShape extends GridBounds {
	private final List<Point3f> points;
	private final boolean closed;

	/** The line through the points, given in floats or in doubles. */
	public PolylineShape(List<?> points, boolean closed) {
		this.points = new ArrayList<>();
		if (points != null) {
			for (Object p : points) {
				if (p instanceof org.jogamp.vecmath.Tuple3f) {
					this.points.add(new Point3f((org.jogamp.vecmath.Tuple3f) p));
				} else if (p instanceof org.jogamp.vecmath.Tuple3d) {
					this.points.add(new Point3f((org.jogamp.vecmath.Tuple3d) p));
				}
			}
		}
		this.closed = closed;
	}

	/** The points of the line. */
	@Override
	protected List<geometry.Point3> getOutline() {
		List<geometry.Point3> outline = new ArrayList<>();
		for (Point3f p : points) {
			outline.add(new geometry.Point3(p.x, p.y, p.z));
		}
		return outline;
	}

	/** Whether the line has at least two points, none of them missing. */
	@Override
	public boolean isValid() {
		if (points.size() < 2) {
			return false;
		}
		for (Point3f p : points) {
			if (p == null || Float.isNaN(p.x) || Float.isNaN(p.y) || Float.isNaN(p.z)) {
				return false;
			}
		}
		return true;
	}

	/** The distance of the point from the nearest segment of the line; infinite for a line that is not valid. */
	@Override
	public double distance(double x, double y, double z) {
		if (!isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		double best = Double.POSITIVE_INFINITY;
		int segments = closed ? points.size() : points.size() - 1;
		for (int i = 0; i < segments; i++) {
			Point3f a = points.get(i);
			Point3f b = points.get((i + 1) % points.size());
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double lengthSquared = dx * dx + dy * dy + dz * dz;
			double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / lengthSquared;
			t = Math.max(0, Math.min(1, t));
			double px = a.x + t * dx - x, py = a.y + t * dy - y, pz = a.z + t * dz - z;
			best = Math.min(best, Math.sqrt(px * px + py * py + pz * pz));
		}
		return best;
	}

	/** Whether the box around the line meets the box. */
	@Override
	public boolean intersect(Bounds box) {
		return isValid() && Bounds.fromVertices(points).intersects(box);
	}

	/** The length of edge {@code index}: from point {@code index} to the next (the first after the last on a closed line). */
	public double edgeLength(int index) {
		int n = points.size();
		if (n < 2 || index < 0 || index >= n || (!closed && index == n - 1)) {
			return 0;
		}
		Point3f a = points.get(index);
		Point3f b = points.get((index + 1) % n);
		return a.distance(b);
	}

	/** The unit normal of the plane of the line's points (Newell's sum); null for points on one line. */
	private geometry.Vector3 normal() {
		double nx = 0, ny = 0, nz = 0;
		int n = points.size();
		for (int i = 0; i < n; i++) {
			Point3f a = points.get(i);
			Point3f b = points.get((i + 1) % n);
			nx += (a.y - b.y) * (a.z + b.z);
			ny += (a.z - b.z) * (a.x + b.x);
			nz += (a.x - b.x) * (a.y + b.y);
		}
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		return length == 0 ? null : new geometry.Vector3(nx / length, ny / length, nz / length);
	}

	/** Whether the point falls inside the line (see {@link #contains(double, double, double)}) or within {@code tolerance} of it. */
	public boolean contains(double x, double y, double z, double tolerance) {
		return contains(x, y, z) || distance(x, y, z) <= tolerance;
	}

	/** Whether the point, taken along the normal onto the plane of the closed line, falls inside it. */
	public boolean contains(double x, double y, double z) {
		geometry.Vector3 normal = normal();
		if (!isValid() || normal == null) {
			return false;
		}
		// project onto the two axes that the normal leaves the most room in
		double ax = Math.abs(normal.x), ay = Math.abs(normal.y), az = Math.abs(normal.z);
		int drop = ax >= ay && ax >= az ? 0 : ay >= az ? 1 : 2;
		double pu = drop == 0 ? y : x, pv = drop == 2 ? y : z;
		boolean inside = false;
		int n = points.size();
		for (int i = 0, j = n - 1; i < n; j = i++) {
			Point3f a = points.get(i);
			Point3f b = points.get(j);
			double au = drop == 0 ? a.y : a.x, av = drop == 2 ? a.y : a.z;
			double bu = drop == 0 ? b.y : b.x, bv = drop == 2 ? b.y : b.z;
			if ((av > pv) != (bv > pv) && pu < (bu - au) * (pv - av) / (bv - av) + au) {
				inside = !inside;
			}
		}
		return inside;
	}

	/**
	 * Where the ray from {@code eye} along {@code ray} meets the face inside the closed line, within
	 * {@code maxDistance} (in lengths of the ray) and, with {@code forward}, ahead of the eye; null when it misses.
	 */
	public Hit hit(geometry.Point3 eye, geometry.Vector3 ray, boolean forward, double maxDistance) {
		geometry.Vector3 normal = normal();
		if (!isValid() || normal == null) {
			return null;
		}
		Point3f a = points.get(0);
		double denominator = ray.x * normal.x + ray.y * normal.y + ray.z * normal.z;
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		double t = ((a.x - eye.x) * normal.x + (a.y - eye.y) * normal.y + (a.z - eye.z) * normal.z) / denominator;
		if ((forward && t < 0) || Math.abs(t) > maxDistance) {
			return null;
		}
		geometry.Point3 point = new geometry.Point3(eye.x + t * ray.x, eye.y + t * ray.y, eye.z + t * ray.z);
		return contains(point.x, point.y, point.z) ? new Hit(point, new geometry.Plane(normal)) : null;
	}

	public List<Point3f> getPoints() {
		return points;
	}

	public boolean isClosed() {
		return closed;
	}

	/** Writes the number of the points, then their coordinates as floats. */
	public static void write(ByteBuffer buffer, List<Point3f> points) {
		buffer.putInt(points.size());
		for (Point3f p : points) {
			buffer.putFloat(p.x);
			buffer.putFloat(p.y);
			buffer.putFloat(p.z);
		}
	}
}
