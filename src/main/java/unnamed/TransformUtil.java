package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point2;
import geometry.Point3;
import geometry.Transform;
import geometry.Transform2;
import geometry.Vector3;

/**
 * Building, combining, applying, reading and writing the scene's transforms: {@link Transform} in
 * double and {@link Transform2} in single precision, both 4x4 matrices that act on column vectors.
 */
public final class TransformUtil {
	private TransformUtil() {
	}

	// ---- new transforms

	/** The transform followed by the rotation by the angles about x, y and z (in that order), in radians. */
	public static Transform rotate(Transform transform, Vector3 angles) {
		Transform rotation = new Transform();
		rotation.setIdentity();
		Transform step = new Transform();
		step.rotX(angles.x);
		rotation.mul(step);
		step.rotY(angles.y);
		rotation.mul(step);
		step.rotZ(angles.z);
		rotation.mul(step);
		Transform result = new Transform(transform);
		result.mul(rotation);
		return result;
	}

	/** The frame of the axes x, y and z at the origin, turned by the angle (radians) about the axis. */
	public static Transform rotate(Vector3 axis, double angle, Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
		Point3 origin = new Point3();
		Transform result = rotationOf(axis, angle, origin);
		result.mul(fromAxes(xAxis, yAxis, zAxis, origin));
		return result;
	}

	/** Sets the point to the unit direction of the azimuth and elevation (radians), z up. */
	public static void fromAngles(double azimuth, double elevation, Point3 result) {
		double planar = Math.cos(elevation);
		result.set(planar * Math.cos(azimuth), planar * Math.sin(azimuth), Math.sin(elevation));
	}

	/** The distance between the two points. */
	public static double distance(Point3 a, Point3 b) {
		return a.distance(b);
	}

	public static Transform identity() {
		Transform transform = new Transform();
		transform.setIdentity();
		return transform;
	}

	public static Transform newTransform() {
		return identity();
	}

	public static Transform2 newIdentity() {
		Transform2 transform = new Transform2();
		transform.setIdentity();
		return transform;
	}

	public static Transform2 createDefault() {
		return newIdentity();
	}

	public static Transform defaultTransform() {
		Transform transform = new Transform();
		transform.setIdentity();
		return transform;
	}

	/** The transform whose columns are the three axes and whose translation is the origin. */
	public static Transform fromFrame(Tuple3d origin, Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis) {
		return new Transform(xAxis.x, yAxis.x, zAxis.x, origin.x,
				xAxis.y, yAxis.y, zAxis.y, origin.y,
				xAxis.z, yAxis.z, zAxis.z, origin.z,
				0, 0, 0, 1);
	}

	/** The single-precision transform whose columns are the three axes and whose translation is the origin. */
	public static Transform2 fromPlanes(Tuple3f origin, Tuple3f xAxis, Tuple3f yAxis, Tuple3f zAxis) {
		Transform2 transform = new Transform2();
		transform.set(new Matrix4f(xAxis.x, yAxis.x, zAxis.x, origin.x,
				xAxis.y, yAxis.y, zAxis.y, origin.y,
				xAxis.z, yAxis.z, zAxis.z, origin.z,
				0, 0, 0, 1));
		return transform;
	}

	public static Transform createTransform(Tuple3d origin, Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis) {
		return fromFrame(origin, xAxis, yAxis, zAxis);
	}

	public static Transform fromAxes(Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis, Tuple3d origin) {
		return fromFrame(origin, xAxis, yAxis, zAxis);
	}

	public static Transform fromAxes(Tuple3f origin, Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis) {
		return fromFrame(new Point3(origin.x, origin.y, origin.z), xAxis, yAxis, zAxis);
	}

	/** The frame whose x axis is {@code xAxis}, whose z axis is perpendicular to both vectors, at the pivot. */
	public static Transform buildTransform(Vector3 xAxis, Vector3 inPlane, Point3 pivot) {
		Vector3 x = new Vector3(xAxis);
		x.normalize();
		Vector3 z = new Vector3();
		z.cross(x, inPlane);
		z.normalize();
		Vector3 y = new Vector3();
		y.cross(z, x);
		return fromFrame(pivot, x, y, z);
	}

	/** The rotation by {@code angle} radians about the axis through the pivot. */
	public static Transform rotationOf(Tuple3d axis, double angle, Tuple3d pivot) {
		Transform rotation = identity();
		Vector3 unit = new Vector3(axis.x, axis.y, axis.z);
		unit.normalize();
		rotation.setRotation(new org.jogamp.vecmath.AxisAngle4d(unit, angle));
		Point3 moved = new Point3(pivot.x, pivot.y, pivot.z);
		rotation.transform(moved);
		rotation.setTranslation(new Vector3(pivot.x - moved.x, pivot.y - moved.y, pivot.z - moved.z));
		return rotation;
	}

	/**
	 * Scales by (sx, sy, sz) and turns by {@code angle} radians about the upward (y) axis, both about the
	 * centre (cx, cy, cz) placed at the origin (ox, oy, oz), then moves by (tx, ty, tz).
	 */
	public static Transform create(double tx, double ty, double tz, double angle, double cx, double cy, double cz,
			double ox, double oy, double oz, double sx, double sy, double sz) {
		Point3 pivot = new Point3(cx + ox, cy + oy, cz + oz);
		Transform scale = identity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		Transform toPivot = identity();
		translate(toPivot, (Tuple3d) pivot);
		Transform fromPivot = identity();
		translate(fromPivot, (Tuple3d) new Vector3(-pivot.x, -pivot.y, -pivot.z));
		Transform move = identity();
		translate(move, (Tuple3d) new Vector3(tx, ty, tz));
		return compose(move, rotationOf(new Vector3(0, 1, 0), angle, pivot), toPivot, scale, fromPivot);
	}

	public static Transform rotationOf(Tuple3f axis, double angle, Tuple3f pivot) {
		return rotationOf(new Vector3(axis.x, axis.y, axis.z), angle, new Point3(pivot.x, pivot.y, pivot.z));
	}

	/** A copy of the transform. */
	public static Transform copy(Transform transform) {
		return new Transform(transform);
	}

	/** @return whether the transform moves nothing, only turns (or scales) about the origin */
	public static Boolean flagOf(Transform transform) {
		return transform.m03 == 0 && transform.m13 == 0 && transform.m23 == 0;
	}

	/** Moves the transform by the shift. */
	public static void translate(Matrix4d transform, geometry.Tuple3 shift) {
		translate(transform, (Tuple3d) new Vector3(shift.getX(), shift.getY(), shift.getZ()));
	}

	// ---- combining

	/** The product of the transforms, the first applied last; null entries are skipped. */
	public static Transform multiply(Matrix4d... transforms) {
		Transform result = identity();
		for (Matrix4d transform : transforms) {
			if (transform != null) {
				result.mul(transform);
			}
		}
		return result;
	}

	public static Transform compose(Matrix4d... transforms) {
		return multiply(transforms);
	}

	public static Transform combine(Matrix4d... transforms) {
		return multiply(transforms);
	}

	public static Transform2 multiply(Matrix4f... transforms) {
		Transform2 result = newIdentity();
		for (Matrix4f transform : transforms) {
			if (transform != null) {
				result.mul(transform);
			}
		}
		return result;
	}

	public static Transform2 combine(Matrix4f... transforms) {
		return multiply(transforms);
	}

	public static Transform invert(Matrix4d transform) {
		Transform inverse = new Transform(transform);
		inverse.invert();
		return inverse;
	}

	public static Transform invertTransform(Matrix4d transform) {
		return invert(transform);
	}

	public static Transform2 invert(Matrix4f transform) {
		Transform2 inverse = new Transform2(transform);
		inverse.invert();
		return inverse;
	}

	/** The inverse of the matrix, or null for none or a singular one. */
	public static Matrix3d invertMatrix(Matrix3d matrix) {
		if (matrix == null || Math.abs(matrix.determinant()) < 1e-15) {
			return null;
		}
		Matrix3d inverse = new Matrix3d(matrix);
		inverse.invert();
		return inverse;
	}

	/** Moves the transform by the vector. */
	public static void translate(Matrix4d transform, Tuple3d shift) {
		transform.m03 += shift.x;
		transform.m13 += shift.y;
		transform.m23 += shift.z;
	}

	// ---- applying

	public static Point3 apply(Matrix4d transform, Tuple3d point) {
		Point3 result = new Point3(point.x, point.y, point.z);
		transform.transform(result);
		return result;
	}

	/** Moves the point in place. */
	public static void apply(Point2 point, Matrix4d transform) {
		transform.transform(point);
	}

	public static Point3 applyToPoint(Tuple3d point, Matrix4f transform) {
		Point3 result = new Point3(point.x, point.y, point.z);
		new Transform(transform).transform(result);
		return result;
	}

	public static Vector3 applyToVector(Tuple3d vector, Matrix4f transform) {
		Vector3 result = new Vector3(vector.x, vector.y, vector.z);
		new Transform(transform).transform(result);
		return result;
	}

	/** The x of the transformed homogeneous point (x, y, z, w). */
	public static double transformX(double x, double y, double z, double w, Matrix4d m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4d m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/** The translation of the transform: where it moves the origin. */
	public static Point3 getPosition(Matrix4d transform) {
		return new Point3(transform.m03, transform.m13, transform.m23);
	}

	/** Sets the output to the unit direction of the given azimuth and elevation (radians, elevation from the x-y plane). */
	public static void assignFrom(double azimuth, double elevation, Vector3 output) {
		double horizontal = Math.cos(elevation);
		output.set(horizontal * Math.cos(azimuth), horizontal * Math.sin(azimuth), Math.sin(elevation));
	}

	/** The angle between two vectors, in degrees from 0 to 180. */
	public static double angleBetween(Vector3 a, Vector3 b) {
		return Math.toDegrees(a.angle(b));
	}

	// ---- Java 3D

	public static TransformGroup toTransformGroup(Matrix4f transform) {
		TransformGroup group = new TransformGroup(new Transform3D(transform));
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		return group;
	}

	public static TransformGroup createGroup(Matrix4f transform) {
		return toTransformGroup(transform);
	}

	// ---- text and streams

	/** The transform's rows, separated by semicolons. */
	public static String describe(Matrix4f m) {
		return String.format(Locale.ROOT, "[%g %g %g %g; %g %g %g %g; %g %g %g %g; %g %g %g %g]",
				m.m00, m.m01, m.m02, m.m03, m.m10, m.m11, m.m12, m.m13, m.m20, m.m21, m.m22, m.m23, m.m30, m.m31, m.m32, m.m33);
	}

	/** The transform's rows, one line each, the numbers separated by spaces. */
	public static java.util.List<String> describe(Matrix4d m) {
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (int row = 0; row < 4; row++) {
			lines.add(String.format(Locale.ROOT, "%s %s %s %s", m.getElement(row, 0), m.getElement(row, 1),
					m.getElement(row, 2), m.getElement(row, 3)));
		}
		return lines;
	}

	/** Writes the 16 elements row by row; the version and flags are those of the export. */
	public static void write(Matrix4f m, DataOutputStream stream, int version, int flags) throws IOException {
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				stream.writeFloat(m.getElement(row, column));
			}
		}
	}

	/** Reads 16 elements row by row, as {@link #write} wrote them. */
	public static Transform2 read(DataInputStream stream, boolean legacy) throws IOException {
		Transform2 m = new Transform2();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				m.setElement(row, column, stream.readFloat());
			}
		}
		return m;
	}

	/** Sets the transform's elements from tokens holding its 12 or 16 numbers, row by row. */
	public static void parse(String[] tokens, Matrix4f m) {
		m.setIdentity();
		int count = Math.min(16, tokens.length);
		for (int i = 0; i < count; i++) {
			m.setElement(i / 4, i % 4, Float.parseFloat(tokens[i].trim()));
		}
	}

	public static void parseTransformEntry(String[] tokens, Matrix4f m) {
		parse(tokens, m);
	}

	public static void applyTokens(String[] tokens, Matrix4f m) {
		parse(tokens, m);
	}

	/** The box that holds all of the given ones; null entries are skipped. */
	public static Bounds union(Bounds... boxes) {
		Bounds result = new Bounds();
		for (Bounds box : boxes) {
			if (box != null) {
				result = result.union(box);
			}
		}
		return result;
	}

	/** The box's corners as text, or "-" for none. */
	public static String format(Bounds box) {
		return box == null ? "-" : box.toString();
	}

	/** Puts the direction's azimuth (x) and elevation (y), in radians, into the given point. */
	public static void toSpherical(double x, double y, double z, Point2 result) {
		result.x = Math.atan2(y, x);
		result.y = Math.atan2(z, Math.hypot(x, y));
	}

	/** The unit direction (z up) of an (azimuth, elevation) pair given in radians. */
	public static geometry.Point3 toSphere(geometry.Point2 angles) {
		double azimuth = angles.x;
		double elevation = angles.y;
		return new geometry.Point3(Math.cos(elevation) * Math.cos(azimuth), Math.cos(elevation) * Math.sin(azimuth),
				Math.sin(elevation));
	}

	/** The point, moved by the transform when one is given, as "x y z" with three decimals, then the suffix. */
	public static String formatPosition(geometry.Point3f point, geometry.Transform transform, String suffix) {
		if (point == null) {
			return "";
		}
		geometry.Point3 p = new geometry.Point3(point);
		if (transform != null) {
			transform.transform(p);
		}
		String text = String.format(Locale.US, "%.3f %.3f %.3f", p.x, p.y, p.z);
		return suffix != null ? text + suffix : text;
	}
}
