package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of points with a radius: a pipe or a lane along a path, or a chain of markers. A curve has
 * at least two points; a closed one joins its last point back to the first.
 */
public class Cluster extends Node2 {
	private final List<Point3> points = new ArrayList<>();
	private double radius;
	private boolean closed;

	public Cluster(AppContext4 host, Config2 config) {
		super(host, config);
	}

	/** Sets the points of the path; they are copied. */
	public void setPoints(List<? extends Point2> path) {
		points.clear();
		for (Point2 p : path) {
			points.add(new Point3(p));
		}
		setModified(true);
	}

	/** Runs the path through the points with the given radius. */
	public void fitPoints(List<Point3> path, double radius) {
		setPoints(path);
		setRadius(radius);
	}

	/** A copy of the run with the same points and transform and its radius grown by the amount. */
	public Cluster thickened(double amount) {
		Cluster copy = new Cluster(host, getConfig());
		copy.setPoints(points);
		copy.setRadius(radius + amount);
		copy.setClosed(closed);
		copy.setTransform(getTransform());
		return copy;
	}

	/** The points of the path, as copies. */
	public List<Point3> getPoints() {
		List<Point3> copy = new ArrayList<>();
		for (Point3 p : points) {
			copy.add(new Point3(p));
		}
		return copy;
	}

	public int getPointCount() {
		return points.size();
	}

	public int getVertexCount() {
		return points.size();
	}

	public Point3 getVertex(int index) {
		return new Point3(points.get(index));
	}

	/** Moves the point {@code index} to the given place. */
	public void setPoint(int index, Point3 point) {
		points.get(index).set(point);
		setModified(true);
	}

	/** Adds a point to the path before the point {@code index} (at the end for the point count). */
	public void insertPoint(int index, Point3 point) {
		points.add(index, new Point3(point));
		setModified(true);
	}

	/** Takes the point {@code index} out of the path; an index past the last point takes none. */
	public void removePoint(int index) {
		if (index >= 0 && index < points.size()) {
			points.remove(index);
			setModified(true);
		}
	}

	/** The point {@code index}, as {@link #getPoint(int, boolean)}. */
	public geometry.Point3f pointAt(int index, boolean absolute) {
		return getPoint(index, absolute);
	}

	/** The points of the path as float points; with {@code absolute}, placed by the node's transform. */
	public List<geometry.Point3f> getPoints(boolean absolute) {
		List<geometry.Point3f> list = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			list.add(getPoint(i, absolute));
		}
		return list;
	}

	/** The point {@code index}; with {@code absolute}, placed by the node's transform. */
	@Override
	public geometry.Point3f getPoint(int index, boolean absolute) {
		Point3 p = points.get(index);
		geometry.Point3f point = new geometry.Point3f((float) p.x, (float) p.y, (float) p.z);
		if (absolute) {
			getTransform().transform(point);
		}
		return point;
	}

	/** The width of the run: twice its radius; with {@code world}, scaled by the node's transform. */
	public float getThickness(boolean world) {
		double thickness = 2 * radius;
		return (float) (world ? thickness * getTransform().getScale() : thickness);
	}

	public double getRadius() {
		return radius;
	}

	/** The radius; with {@code world}, scaled by the node's transform. */
	public double getRadius(boolean world) {
		return world ? radius * getTransform().getScale() : radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		setModified(true);
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * Merges each point that lies within {@code radius} of the point before it into that point; with
	 * {@code closeEnds}, a run whose last point comes back within the radius of its first is closed.
	 */
	public void snap(double radius, boolean closeEnds) {
		int before = points.size();
		for (int i = points.size() - 1; i > 0; i--) {
			if (points.get(i).distance(points.get(i - 1)) <= radius) {
				points.remove(i);
			}
		}
		if (closeEnds && points.size() > 2 && points.get(points.size() - 1).distance(points.get(0)) <= radius) {
			points.remove(points.size() - 1);
			closed = true;
		}
		if (points.size() != before) {
			setModified(true);
		}
	}

	/** Whether the cluster is a path: two points or more. */
	public boolean isCurve() {
		return points.size() >= 2;
	}

	/**
	 * Offers a segment found beyond one end of the run (0 for the start, else the end): its point that
	 * lies farther out becomes the new end when it lies beyond the current one, and, when {@code straight},
	 * only if the run turns there by less than the angle whose cosine is {@link Config4#maxAngle}.
	 *
	 * @return whether the run grew
	 */
	public boolean accepts(int end, Point2 a, Point2 b, boolean straight) {
		if (points.size() < 2) {
			return false;
		}
		Point3 tip = points.get(end == 0 ? 0 : points.size() - 1);
		Point3 next = points.get(end == 0 ? 1 : points.size() - 2);
		Vector3 outward = Vectors.direction(next, tip);
		double alongA = Vectors.dot(a.x - tip.x, a.y - tip.y, a.z - tip.z, outward.x, outward.y, outward.z);
		double alongB = Vectors.dot(b.x - tip.x, b.y - tip.y, b.z - tip.z, outward.x, outward.y, outward.z);
		Point2 far = alongA >= alongB ? a : b;
		if (Math.max(alongA, alongB) <= 0) {
			return false;
		}
		Vector3 step = Vectors.direction(tip, far);
		if (straight && Vectors.dot(step, outward) < Config4.maxAngle) {
			return false;
		}
		points.add(end == 0 ? 0 : points.size(), new Point3(far));
		setModified(true);
		return true;
	}

	/** The distance from the point to the path, less the radius: negative inside the run. */
	@Override
	public double signedDistance(double x, double y, double z) {
		if (points.isEmpty()) {
			return Double.POSITIVE_INFINITY;
		}
		double best = Double.POSITIVE_INFINITY;
		int segments = closed && points.size() > 2 ? points.size() : points.size() - 1;
		for (int i = 0; i < Math.max(segments, 1); i++) {
			Point3 a = points.get(i), b = points.get((i + 1) % points.size());
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double lengthSquared = dx * dx + dy * dy + dz * dz;
			double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / lengthSquared;
			t = Math.max(0, Math.min(1, t));
			double px = a.x + t * dx - x, py = a.y + t * dy - y, pz = a.z + t * dz - z;
			best = Math.min(best, Math.sqrt(px * px + py * py + pz * pz));
		}
		return best - radius;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		return signedDistance(x, y, z) <= 0;
	}

	/** The box around the run: the points of its path, grown by the radius on every side. */
	@Override
	public Bounds getBounds() {
		Bounds box = new Bounds();
		for (Point3 p : points) {
			box.include(p);
		}
		return box.expand(radius);
	}

	/** The length of the path, as {@link #getPathLength(boolean)}. */
	public double getLength(boolean world) {
		return getPathLength(world);
	}

	/**
	 * Fits a cylinder to the points of the stores (those among {@code items}) around each segment of the path,
	 * leaving out the selections among {@code excluded}, and gives the run the mean fitted radius.
	 *
	 * @return the fit of the last segment that could be fitted, or null when none could be
	 */
	public AbstractSimulationConfig build(List<? extends Limit> items, List<? extends Limit> excluded, boolean forceWrite,
			int thread, java.util.Map<Association, Association> link, int revision) {
		List<IndexStore> stores = new ArrayList<>();
		for (Limit item : items != null ? items : new ArrayList<Limit>()) {
			if (item instanceof IndexStore) {
				stores.add((IndexStore) item);
			}
		}
		List<AbstractSelection> selections = new ArrayList<>();
		for (Limit item : excluded != null ? excluded : new ArrayList<Limit>()) {
			if (item instanceof AbstractSelection) {
				selections.add((AbstractSelection) item);
			}
		}
		AbstractSimulationConfig last = null;
		double sum = 0;
		int fitted = 0;
		for (int i = 1; i < points.size(); i++) {
			Candidate found = ShapeFitter.fitCandidate(points.get(i - 1), points.get(i), radius, getConfig(), stores,
					selections, forceWrite, thread, link, revision);
			if (found != null && found.settings != null) {
				last = found.settings;
				sum += found.settings.getInitialValues()[4];
				fitted++;
			}
		}
		if (fitted > 0) {
			setRadius(sum / fitted);
		}
		return last;
	}

	/** The length of the path, with the closing segment when closed; with {@code world}, scaled by the node's transform. */
	public double getPathLength(boolean world) {
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += points.get(i - 1).distance(points.get(i));
		}
		if (closed && points.size() > 2) {
			length += points.get(points.size() - 1).distance(points.get(0));
		}
		return world ? length * getTransform().getScale() : length;
	}
}
