package unnamed;

import geometry.Point3;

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
	public void setPoints(List<? extends Point3> path) {
		points.clear();
		for (Point3 p : path) {
			points.add(new Point3(p));
		}
		setModified(true);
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

	public double getRadius() {
		return radius;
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

	/** Whether the cluster is a path: two points or more. */
	public boolean isCurve() {
		return points.size() >= 2;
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
