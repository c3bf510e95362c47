package unnamed;

import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform2;
import geometry.Transform4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The points of an outlined solid: the outline itself, and named sets of points derived from it
 * (each a copy of the outline until one of its points is set), with labels on single points.
 */
public class PointStore implements DimensionPath {
	private List<Point3f> outline = new ArrayList<>();
	private final Map<String, List<Point3f>> named = new HashMap<>();
	private final Map<String, String> labels = new HashMap<>();

	/** Takes the outline points; the named sets start again from them. */
	public void setOutline(List<Point3f> points) {
		outline = points;
		named.clear();
	}

	/** The set of points of the name (the outline for a name not set), moved by the transform when one is given. */
	public List<Point3f> getPoints(String name, Transform4 transform) {
		List<Point3f> source = named.getOrDefault(name, outline);
		List<Point3f> result = new ArrayList<>(source.size());
		for (Point3f p : source) {
			Point3f q = new Point3f(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** The set of points of the name, as {@link #getPoints(String, Transform4)}, for a dimension line. */
	@Override
	public List<Point3f> getPoints(String name, Transform2 transform) {
		return getPoints(name, transform == null ? null : new Transform4(transform));
	}

	/**
	 * The direction of the segment from point {@code index} of the named set to the next one (the first after the
	 * last), moved by the transform when one is given.
	 */
	@Override
	public Plane getDirection(String name, int index, Transform2 transform) {
		List<Point3f> points = getPoints(name, transform);
		return Vectors.direction(points.get(index), points.get((index + 1) % points.size()));
	}

	/**
	 * Sets point {@code index} of the named set, taken through the transform when one is given, and
	 * labels it; a null point leaves the coordinates and only sets the label.
	 */
	public void setPoint(int index, String name, Point3f point, Transform4 transform, String label) {
		if (point != null) {
			List<Point3f> set = named.computeIfAbsent(name, n -> copy(outline));
			if (index >= 0 && index < set.size()) {
				Point3f q = new Point3f(point);
				if (transform != null) {
					transform.transform(q);
				}
				set.set(index, q);
			}
		}
		String key = name + "#" + index;
		if (label == null) {
			labels.remove(key);
		} else {
			labels.put(key, label);
		}
	}

	/**
	 * Moves outline point {@code index} to the model point {@code target} (taken into the solid's own
	 * frame by {@code inverse}); a locked solid does not move. A rectangle keeps its right angles (see
	 * {@link #previewMove}); with {@code planar}, the point stays in the base plane.
	 */
	public void movePoint(int index, Point3 target, Transform4 model, Transform4 inverse, boolean locked, boolean rectangle,
			boolean planar, Circle.BasePlane basePlane) {
		if (locked || index < 0 || index >= outline.size()) {
			return;
		}
		Point3f local = new Point3f(target);
		if (inverse != null) {
			inverse.transform(local);
		}
		if (planar && basePlane != null) {
			double d = basePlane.distance(local.x, local.y, local.z);
			Plane n = basePlane.normal();
			local.x -= d * n.x;
			local.y -= d * n.y;
			local.z -= d * n.z;
		}
		PropertyMap moves = previewMove(outline, index, new Point3(local), rectangle, planar, basePlane != null ? basePlane.normal() : null, null);
		for (Object item : moves.entries()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
			outline.set((Integer) entry.getKey(), (Point3f) entry.getValue());
		}
		named.clear();
	}

	/**
	 * The points that move when point {@code index} goes to {@code target}, by index: the point
	 * itself and, for a rectangle of four points, its two neighbours, which keep the corner opposite
	 * fixed and the sides at right angles.
	 */
	public static PropertyMap previewMove(List<Point3f> points, int index, Point3 target, boolean rectangle, boolean planar,
			Plane normal, Object options) {
		PropertyMap moves = new PropertyMap();
		int n = points.size();
		if (index < 0 || index >= n) {
			return moves;
		}
		Point3f moved = new Point3f(target);
		moves.put(index, moved);
		if (rectangle && n == 4) {
			Point3f opposite = points.get((index + 2) % 4);
			for (int side : new int[] { 1, 3 }) {
				int k = (index + side) % 4;
				Point3f neighbour = points.get(k);
				double ex = neighbour.x - opposite.x, ey = neighbour.y - opposite.y, ez = neighbour.z - opposite.z;
				double length = Math.sqrt(ex * ex + ey * ey + ez * ez);
				if (length == 0) {
					continue;
				}
				ex /= length;
				ey /= length;
				ez /= length;
				double along = (moved.x - opposite.x) * ex + (moved.y - opposite.y) * ey + (moved.z - opposite.z) * ez;
				moves.put(k, new Point3f((float) (opposite.x + along * ex), (float) (opposite.y + along * ey),
						(float) (opposite.z + along * ez)));
			}
		}
		return moves;
	}

	private static List<Point3f> copy(List<Point3f> points) {
		List<Point3f> result = new ArrayList<>(points.size());
		for (Point3f p : points) {
			result.add(new Point3f(p));
		}
		return result;
	}
}
