package unnamed;

import geometry.FloatTuple3;
import geometry.Point3;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An axis aligned box in 3D space. A new box is empty (not valid) and grows as points are
 * included.
 */
public class Bounds {
	private final Point3 min = new Point3(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Point3 max = new Point3(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public Bounds() {
	}

	public Bounds(Bounds other) {
		union(other);
	}

	/** @return whether the box is not null and holds at least one point */
	public static boolean isValid(Bounds bounds) {
		return bounds != null && bounds.isValid();
	}

	public boolean isValid() {
		return min.x <= max.x && min.y <= max.y && min.z <= max.z;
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

	/** Grows this box to hold the other one too; an invalid other box changes nothing. */
	public Bounds union(Bounds other) {
		if (isValid(other)) {
			include(other.min);
			include(other.max);
		}
		return this;
	}

	public boolean contains(double x, double y, double z) {
		return x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
	}

	public boolean contains(Tuple3d p) {
		return contains(p.x, p.y, p.z);
	}

	public boolean intersects(Bounds other) {
		return isValid() && isValid(other)
				&& min.x <= other.max.x && other.min.x <= max.x
				&& min.y <= other.max.y && other.min.y <= max.y
				&& min.z <= other.max.z && other.min.z <= max.z;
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

	public Bounds expand(double distance) {
		return pad(distance, distance, distance);
	}

	public Point3 getMin() {
		return new Point3(min);
	}

	public Point3 getMax() {
		return new Point3(max);
	}

	public Point3 getCenter() {
		return new Point3(0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z));
	}

	public Vector3 getSize() {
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
		return getSize().length();
	}

	public double getRadius() {
		return 0.5 * getDiagonal();
	}

	public double getVolume() {
		return getSizeX() * getSizeY() * getSizeZ();
	}

	public double maxExtent() {
		return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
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

	@Override
	public String toString() {
		return isValid() ? "[" + min + " - " + max + "]" : "[empty]";
	}
}
