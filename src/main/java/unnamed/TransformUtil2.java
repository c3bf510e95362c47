package unnamed;

import java.util.Locale;

import geometry.Point2;
import geometry.Point3;
import geometry.Transform2;

/** Reads points and matrices from the text of the program's model files. */
public final class TransformUtil2 {

	private TransformUtil2() {
	}

	/**
	 * A point written as direction and distance pairs, such as "E 1200mm N 300 U -50": E, N and U count positive,
	 * W, S and D negative, a length may end in "mm" or "m"; axes not named are 0. With {@code plain}, three bare
	 * numbers "x y z" are read too. Null when the text is no point.
	 */
	public static Point3 parsePointFlag(String text, boolean plain) {
		if (text == null)
			return null;
		String[] parts = text.trim().split("\\s+");
		if (plain && parts.length == 3) {
			try {
				return new Point3(length(parts[0]), length(parts[1]), length(parts[2]));
			} catch (NumberFormatException e) {
				// not three numbers: read as directions
			}
		}
		double[] xyz = new double[3];
		boolean any = false;
		for (int i = 0; i + 1 < parts.length; i += 2) {
			int axis;
			double sign = 1;
			switch (parts[i].toUpperCase(Locale.ROOT)) {
			case "E":
				axis = 0;
				break;
			case "W":
				axis = 0;
				sign = -1;
				break;
			case "N":
				axis = 1;
				break;
			case "S":
				axis = 1;
				sign = -1;
				break;
			case "U":
				axis = 2;
				break;
			case "D":
				axis = 2;
				sign = -1;
				break;
			default:
				return null;
			}
			try {
				xyz[axis] = sign * length(parts[i + 1]);
			} catch (NumberFormatException e) {
				return null;
			}
			any = true;
		}
		return any && parts.length % 2 == 0 ? new Point3(xyz[0], xyz[1], xyz[2]) : null;
	}

	/** A length in millimetres: "12.5", "12.5mm" or "0.0125m". */
	private static double length(String text) {
		String t = text.toLowerCase(Locale.ROOT);
		if (t.endsWith("mm"))
			return Double.parseDouble(t.substring(0, t.length() - 2));
		if (t.endsWith("m"))
			return 1000 * Double.parseDouble(t.substring(0, t.length() - 1));
		return Double.parseDouble(t);
	}

	/**
	 * Reads 12 numbers (three rows of four) or 16 numbers (four rows) into the matrix; with {@code rowMajor} false
	 * the numbers run down the columns. False, and the matrix unchanged, when the text holds no such matrix.
	 */
	public static boolean parseMatrixInto(String text, Transform2 matrix, boolean rowMajor) {
		if (text == null || matrix == null)
			return false;
		String[] parts = text.trim().split("[\\s,]+");
		if (parts.length != 12 && parts.length != 16)
			return false;
		float[] values = new float[16];
		values[15] = 1;
		try {
			for (int i = 0; i < parts.length; i++) {
				int row = rowMajor ? i / 4 : i % (parts.length / 4);
				int col = rowMajor ? i % 4 : i / (parts.length / 4);
				values[row * 4 + col] = Float.parseFloat(parts[i]);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		matrix.set(values);
		return true;
	}

	/** The ground position (x, z) of a world point as a homogeneous plane point (x, z, 1). */
	public static Point3 toHomogeneous(Point3 point) {
		return new Point3(point.x, point.z, 1.0);
	}

	/** The world point on the ground (y = 0) that a homogeneous plane point stands for. */
	public static Point3 fromHomogeneous(Point3 point) {
		return new Point3(point.x / point.z, 0.0, point.y / point.z);
	}

	/** The world point of a point read in a cloud's stored coordinates: the same point, which is returned. */
	public static geometry.Point3f transformPoint3fA(geometry.Point3f point) {
		return point;
	}

	/** The stored-coordinates point of a world point: the inverse of {@link #transformPoint3fA}, the same point. */
	public static geometry.Point3f transformPoint3fE(geometry.Point3f point) {
		return point;
	}

	/** A copy of the point moved by the transform; an unmoved copy without one. */
	public static Point3 apply(Point3 point, geometry.Transform transform) {
		Point3 result = new Point3(point);
		if (transform != null) {
			transform.transform(result);
		}
		return result;
	}

	/** A copy of a world transform in model coordinates, which are the world's own; null for none. */
	public static geometry.Transform convertTransform(geometry.Transform transform) {
		return transform == null ? null : new geometry.Transform(transform);
	}

	/** A copy of a model point in world coordinates, which are the model's own (see {@link #transformPoint3fA}). */
	public static Point3 copyPointTransformedA(Point3 point) {
		return new Point3(point);
	}

	/** A copy of a model direction in world coordinates, which are the model's own. */
	public static geometry.Vector3 copyVectorA(geometry.Vector3 vector) {
		return new geometry.Vector3(vector);
	}

	/** The model point of a world point, converted in place and returned: the same coordinates (see {@link #transformPoint3fA}). */
	public static Point3 convert(Point3 point) {
		return point;
	}

	/** The model direction of a world direction, converted in place and returned: the same components (see {@link #transformPoint3fE}). */
	public static geometry.Vector3 transformVectorE(geometry.Vector3 vector) {
		return vector;
	}

	/** The double-precision point of a world point given in floats. */
	public static Point3 pointFromPoint3fRev(geometry.Point3f point) {
		return new Point3(point);
	}

	/** The point of a cloud's stored coordinates, as a double-precision point to transform on. */
	public static Point2 transformWithA(float x, float y, float z) {
		return new Point2(x, y, z);
	}

	/** A point of a cloud's stored coordinates given in doubles, as a double-precision point to transform on. */
	public static Point2 transformWithA(double x, double y, double z) {
		return new Point2(x, y, z);
	}

	/** A copy of the transform followed by the turn from the world's axes into the model's (the inverse of {@link #rotationE}). */
	public static geometry.Transform concatWithRotationA(geometry.Transform transform) {
		geometry.Transform inverse = new geometry.Transform(rotationE);
		inverse.invert();
		geometry.Transform result = new geometry.Transform(transform);
		result.mul(inverse);
		return result;
	}

	/** A copy of the transform followed by the turn from the model's axes into the world's ({@link #rotationE}). */
	public static geometry.Transform concatWithRotationE(geometry.Transform transform) {
		geometry.Transform result = new geometry.Transform(transform);
		result.mul(rotationE);
		return result;
	}

	/** The turn from the model's stored axes into the world's: none, they are the same (see {@link #transformPoint3fE}). */
	public static final geometry.Transform rotationE = new geometry.Transform();

	static {
		rotationE.setIdentity();
	}

	/**
	 * The transform of an imported model: scales by {@code scale} about the centre of its box (when known, so the model
	 * stays in place), then takes it from its coordinate system {@code system} (when given) into the program's frame.
	 */
	public static geometry.Transform createTransform(double scale, Bounds bounds, Transform2 system, String label) {
		geometry.Transform result = new geometry.Transform();
		result.setIdentity();
		result.setScale(scale);
		if (Bounds.isValid(bounds)) {
			Point3 center = bounds.getCenter();
			result.m03 = center.x * (1 - scale);
			result.m13 = center.y * (1 - scale);
			result.m23 = center.z * (1 - scale);
		}
		if (system != null) {
			geometry.Transform frame = new geometry.Transform(system);
			frame.mul(result);
			result = frame;
		}
		if (label != null) {
			Log.logger.debug(label + ": " + result);
		}
		return result;
	}

	/** The identity, as the frame a whole (unpartitioned) scene is highlighted in. */
	public static final geometry.Transform ordinalMap = new geometry.Transform(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });

	/** The transform that a new pipe elbow starts from: the identity. */
	public static final Transform2 ordinalMapCh = TransformUtil.newIdentity();
}
