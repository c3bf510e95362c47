package unnamed;

import geometry.FloatTuple3;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.Collection;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An axis aligned box in 3D space. A new box is empty (not valid) and grows as points are
 * included.
 */
public class Bounds {
	private final Point3 min = new Point3(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Point3 max = new Point3(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	/** The box the entry store shares between its reading and writing, with the names it was given (none at first). */
	public static final Bounds instance = new Bounds();
	static {
		instance.setNames(new String[0]);
	}
	private String[] names;

	public Bounds() {
	}

	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	/** The box that holds the origin of the frame. */
	public Bounds(BaseElement frame) {
		include(frame.getOrigin());
	}

	/**
	 * The box, in the coordinates of {@code base}, of the rectangle of {@code width} by {@code height} around the
	 * origin of {@code frame}; an empty box when either frame is missing.
	 */
	public static Bounds create(BaseElement frame, BaseElement base, double width, double height) {
		Bounds box = new Bounds();
		if (frame == null || base == null) {
			return box;
		}
		for (int i = 0; i < 4; i++) {
			double u = (i == 1 || i == 2 ? 0.5 : -0.5) * width;
			double v = (i >= 2 ? 0.5 : -0.5) * height;
			box.include(base.toLocal(frame.toWorld(u, v, 0)));
		}
		return box;
	}

	public Bounds(Bounds other) {
		union(other);
	}

	/** @return whether the box is not null and holds at least one point */
	/** The box of the points; an empty box for none. */
	public static Bounds fromVertices(Collection<? extends Tuple3f> points) {
		Bounds box = new Bounds();
		if (points != null) {
			box.add(points);
		}
		return box;
	}

	public static boolean isValid(Bounds bounds) {
		return bounds != null && bounds.isValid();
	}

	/** @return whether the box is valid and has an extent along at least one axis */
	public static boolean isUsable(Bounds bounds) {
		return isValid(bounds) && bounds.maxExtent() > 0.0;
	}

	public boolean isValid() {
		return min.x <= max.x && min.y <= max.y && min.z <= max.z;
	}

	public boolean isEmpty() {
		return !isValid();
	}

	public Bounds include(double x, double y, double z) {
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		min.z = Math.min(min.z, z);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
		max.z = Math.max(max.z, z);
		return this;
	}

	public Bounds include(Tuple3d p) {
		return include(p.x, p.y, p.z);
	}

	public Bounds include(Tuple3f p) {
		return include(p.x, p.y, p.z);
	}

	public Bounds extend(double x, double y, double z) {
		return include(x, y, z);
	}

	public Bounds extend(Tuple3d p) {
		return include(p);
	}

	public Bounds add(Tuple3 p) {
		return include(p.getX(), p.getY(), p.getZ());
	}

	public Bounds add(FloatTuple3 p) {
		return include(p.getX(), p.getY(), p.getZ());
	}

	public Bounds add(Collection<? extends Tuple3f> points) {
		for (Tuple3f p : points) {
			include(p);
		}
		return this;
	}

	/** Grows this box to hold the other one too; an invalid other box changes nothing. */
	public Bounds union(Bounds other) {
		if (isValid(other)) {
			include(other.min);
			include(other.max);
		}
		return this;
	}

	/** Grows the box to hold the other box too, as {@link #union} does. */
	public Bounds add(Bounds other) {
		return union(other);
	}

	public Bounds merge(Bounds other) {
		return union(other);
	}

	/** @return whether both boxes are valid and share at least one point */
	public boolean intersects(Bounds other) {
		return isValid() && isValid(other)
				&& min.x <= other.max.x && other.min.x <= max.x
				&& min.y <= other.max.y && other.min.y <= max.y
				&& min.z <= other.max.z && other.min.z <= max.z;
	}

	/** Makes this box a copy of the other one. */
	public Bounds set(Bounds other) {
		min.set(other.min);
		max.set(other.max);
		return this;
	}

	/** Makes this box the single point (x, y, z). */
	public Bounds set(double x, double y, double z) {
		min.set(x, y, z);
		max.set(x, y, z);
		return this;
	}

	/** Makes this box the single point. */
	public Bounds set(Tuple3 p) {
		return set(p.getX(), p.getY(), p.getZ());
	}

	/** Moves every face outwards by the given distance per axis. */
	public Bounds pad(double dx, double dy, double dz) {
		if (isValid()) {
			min.x -= dx;
			min.y -= dy;
			min.z -= dz;
			max.x += dx;
			max.y += dy;
			max.z += dz;
		}
		return this;
	}

	public Bounds grow(double dx, double dy, double dz) {
		return pad(dx, dy, dz);
	}

	public Bounds expand(double distance) {
		return pad(distance, distance, distance);
	}

	/** Scales the box about its center by the given factor. */
	public Bounds scale(double factor) {
		return pad(0.5 * (factor - 1.0) * getSizeX(), 0.5 * (factor - 1.0) * getSizeY(),
				0.5 * (factor - 1.0) * getSizeZ());
	}

	public Point3 getMin() {
		return new Point3(min);
	}

	public Point3 getMax() {
		return new Point3(max);
	}

	/** The distance from the point to the nearest point of the box; 0 for a point inside it. */
	public double distanceTo(Tuple3d point) {
		double dx = Math.max(0, Math.max(min.x - point.x, point.x - max.x));
		double dy = Math.max(0, Math.max(min.y - point.y, point.y - max.y));
		double dz = Math.max(0, Math.max(min.z - point.z, point.z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Copies the lower and the upper corner into the given points. */
	public void getBounds(Point3 lower, Point3 upper) {
		lower.set(min);
		upper.set(max);
	}

	public Point3f getUpper() {
		return new Point3f(max);
	}

	/** @return the lower corner, or null while the box is empty */
	public double[] minArray() {
		return isValid() ? new double[] { min.x, min.y, min.z } : null;
	}

	/** @return the upper corner, or null while the box is empty */
	public double[] maxArray() {
		return isValid() ? new double[] { max.x, max.y, max.z } : null;
	}

	public float[] minFloats() {
		return new float[] { (float) min.x, (float) min.y, (float) min.z };
	}

	public float[] maxFloats() {
		return new float[] { (float) max.x, (float) max.y, (float) max.z };
	}

	/** @return the lower corner, by which the box is moved to the origin */
	public Plane getOriginPoint() {
		return new Plane(min);
	}

	public Point3 getCenter() {
		return new Point3(0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z));
	}

	public Point3 center() {
		return getCenter();
	}

	/**
	 * @param index the corner: bit 0 picks the upper x, bit 1 the upper y, bit 2 the upper z
	 * @param relative whether the corner is given relative to the center
	 */
	public Point3f getCorner(int index, boolean relative) {
		Point3f corner = new Point3f((float) ((index & 1) == 0 ? min.x : max.x),
				(float) ((index & 2) == 0 ? min.y : max.y), (float) ((index & 4) == 0 ? min.z : max.z));
		if (relative) {
			corner.sub(new Point3f(getCenter()));
		}
		return corner;
	}

	/** @return the eight corners, in the order of {@link #getCorner(int, boolean)} */
	public Point3f[] getCorners(boolean relative) {
		Point3f[] corners = new Point3f[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = getCorner(i, relative);
		}
		return corners;
	}

	public Point3f[] corners(boolean relative) {
		return getCorners(relative);
	}

	public Point3 getSize() {
		return new Point3(getSizeX(), getSizeY(), getSizeZ());
	}

	public Vector3 getDimensions() {
		return new Vector3(getSizeX(), getSizeY(), getSizeZ());
	}

	public double getSizeX() {
		return isValid() ? max.x - min.x : 0.0;
	}

	public double getSizeY() {
		return isValid() ? max.y - min.y : 0.0;
	}

	public double getSizeZ() {
		return isValid() ? max.z - min.z : 0.0;
	}

	public double getWidth() {
		return getSizeX();
	}

	public double getHeight() {
		return getSizeY();
	}

	public double getDepth() {
		return getSizeZ();
	}

	/** @return the length of the diagonal from the lower to the upper corner */
	public double getDiagonal() {
		return getDimensions().length();
	}

	/** The length of the box: that of its diagonal. */
	public double getLength() {
		return getDiagonal();
	}

	public double getRadius() {
		return 0.5 * getDiagonal();
	}

	public double radius() {
		return getRadius();
	}

	public double getVolume() {
		return getSizeX() * getSizeY() * getSizeZ();
	}

	public double maxExtent() {
		return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
	}

	public double minExtent() {
		return Math.min(getSizeX(), Math.min(getSizeY(), getSizeZ()));
	}

	public double getExtent() {
		return maxExtent();
	}

	/** @return the largest ratio of the given size to the size of this box along an axis */
	public double sizeRatio(double sx, double sy, double sz) {
		return Math.max(sx / getSizeX(), Math.max(sy / getSizeY(), sz / getSizeZ()));
	}

	/** @return the box around the corners of this box moved by the given scene transform */
	public Bounds transformBy(org.jogamp.java3d.Transform3D transform) {
		org.jogamp.vecmath.Matrix4d matrix = new org.jogamp.vecmath.Matrix4d();
		transform.get(matrix);
		return transform(this, new Transform(matrix));
	}

	/** @return the box around the corners of the given box moved by the given matrix */
	public static Bounds transform(Bounds box, Transform matrix) {
		Bounds result = new Bounds();
		if (isValid(box)) {
			Point3 corner = new Point3();
			for (int i = 0; i < 8; i++) {
				corner.set((i & 1) == 0 ? box.min.x : box.max.x, (i & 2) == 0 ? box.min.y : box.max.y,
						(i & 4) == 0 ? box.min.z : box.max.z);
				matrix.transform(corner);
				result.include(corner);
			}
		}
		return result;
	}

	public Bounds copy() {
		return new Bounds(this);
	}

	public Bounds snapshot() {
		return copy();
	}

	/** The value the region stands for (such as the layer's value of a configuration); 0 by default. */
	private double value;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	/** Makes this box the region's box; an empty one for no region. */
	public void setRegion(Bounds region) {
		if (region == null) {
			min.set(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
			max.set(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		} else {
			set(region);
		}
	}

	@Override
	public String toString() {
		return isValid() ? "[" + min + " - " + max + "]" : "[empty]";
	}
}
