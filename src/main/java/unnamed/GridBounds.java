package unnamed;

/**
 * A bounded surface that the shapes measure points and boxes against.
 */
public abstract class GridBounds {

	/** Whether the surface is given: it has an extent. */
	public abstract boolean isValid();

	/** The distance of the point from the surface. */
	public abstract double distance(double x, double y, double z);

	/** Whether the surface passes through the box. */
	public abstract boolean intersect(Bounds box);

	/** The corners of the surface's outline, in order; the surface's flat extent goes by them. None by default. */
	protected java.util.List<geometry.Point3> getOutline() {
		return java.util.Collections.emptyList();
	}

	/**
	 * The frame the surface is flattened in: the first corner of its outline as origin, x along the first side,
	 * y across it in the surface and z off the surface; the world frame for a surface without an outline.
	 */
	public BaseElement getProjection() {
		java.util.List<geometry.Point3> outline = getOutline();
		BaseElement frame = new BaseElement();
		if (outline.size() >= 3) {
			geometry.Point3 a = outline.get(0), b = outline.get(1), c = outline.get(2);
			frame.setOrigin(a);
			frame.setAxes(new geometry.Vector3(b.x - a.x, b.y - a.y, b.z - a.z),
					new geometry.Vector3(c.x - b.x, c.y - b.y, c.z - b.z), true, true);
		}
		return frame;
	}

	/** The outline's corners in the projection's x and y. */
	private double[][] flatOutline() {
		java.util.List<geometry.Point3> outline = getOutline();
		BaseElement frame = getProjection();
		double[][] flat = new double[outline.size()][];
		for (int i = 0; i < flat.length; i++) {
			flat[i] = new double[] { frame.projectX(outline.get(i)), frame.projectY(outline.get(i)) };
		}
		return flat;
	}

	private float extent(int axis, boolean max) {
		double value = 0;
		boolean first = true;
		for (double[] corner : flatOutline()) {
			if (first || (max ? corner[axis] > value : corner[axis] < value)) {
				value = corner[axis];
				first = false;
			}
		}
		return (float) value;
	}

	/** The extent of the outline in the projection (see {@link #getProjection()}). */
	public float getMinX() {
		return extent(0, false);
	}

	public float getMinY() {
		return extent(1, false);
	}

	public float getMaxX() {
		return extent(0, true);
	}

	public float getMaxY() {
		return extent(1, true);
	}

	/**
	 * The point of the surface at (x, y) of the projection (see {@link #getProjection()}), in the projection's
	 * coordinates; null where (x, y) lies outside the outline.
	 */
	public GeometryRenderer locate(double x, double y) {
		double[][] flat = flatOutline();
		boolean inside = false;
		for (int i = 0, j = flat.length - 1; i < flat.length; j = i++) {
			if ((flat[i][1] > y) != (flat[j][1] > y)
					&& x < (flat[j][0] - flat[i][0]) * (y - flat[i][1]) / (flat[j][1] - flat[i][1]) + flat[i][0]) {
				inside = !inside;
			}
		}
		if (!inside) {
			return null;
		}
		MutableRenderState point = new MutableRenderState();
		point.vertex3f((float) x, (float) y, 0f);
		return point;
	}
}
