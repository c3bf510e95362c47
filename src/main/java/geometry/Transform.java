package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Quat4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A 4 x 4 affine transformation matrix with double elements.
 */
public class Transform extends Matrix4d {
	private static final long serialVersionUID = 1L;

	private static String[] labels;

	/** Names shared by the callers; none are set unless one sets them. */
	public static String[] getLabels() {
		return labels;
	}

	public Transform(double m00, double m01, double m02, double m03, double m10, double m11, double m12, double m13, double m20, double m21, double m22, double m23, double m30, double m31, double m32, double m33) {
		super(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
	}

	public Transform(double[] values) {
		super(values);
	}

	public Transform(Quat4d rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public Transform(Quat4f rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public Transform(Matrix4d m) {
		super(m);
	}

	public Transform(Matrix4f m) {
		super(m);
	}

	public Transform(Matrix3f rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public Transform(Matrix3d rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public Transform() {
		super();
	}

	/** The translation part of the transform: where it puts the origin. */
	public Point3 getPosition() {
		return new Point3(m03, m13, m23);
	}

	/** Sets the translation part to the given point or vector. */
	public final void setTranslation(Tuple3d t) {
		setTranslation(new Vector3d(t));
	}
}
