package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

/** A tube of one radius along a path of points: a pipe run that a fitted axis can be turned into. */
public class PolylineTube extends Node2 {
	private final List<Point3> path = new ArrayList<>();
	private double radius;

	public PolylineTube(AppContext4 host, Config2 config) {
		super(host, config);
	}

	/** Sets the path (its points are copied) and the radius. */
	public void setPath(List<? extends Point3> points, double radius) {
		path.clear();
		for (Point3 p : points) {
			path.add(new Point3(p));
		}
		this.radius = radius;
		setModified(true);
	}

	public List<Point3> getPath() {
		return new ArrayList<>(path);
	}

	public int getPointCount() {
		return path.size();
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		setModified(true);
	}

	/** The length of the path: the sum of its segments. */
	public double getTotalLength() {
		double length = 0;
		for (int i = 1; i < path.size(); i++) {
			length += path.get(i - 1).distance(path.get(i));
		}
		return length;
	}
}
