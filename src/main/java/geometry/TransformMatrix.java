package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Quat4f;
import org.jogamp.vecmath.Vector3d;

/**
 * A 4 x 4 transformation matrix with double elements.
 */
public class TransformMatrix extends Matrix4d {
	private static final long serialVersionUID = 1L;

	public TransformMatrix(double m00, double m01, double m02, double m03, double m10, double m11, double m12, double m13, double m20, double m21, double m22, double m23, double m30, double m31, double m32, double m33) {
		super(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
	}

	public TransformMatrix(double[] values) {
		super(values);
	}

	public TransformMatrix(Quat4d rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public TransformMatrix(Quat4f rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public TransformMatrix(Matrix4d m) {
		super(m);
	}

	public TransformMatrix(Matrix4f m) {
		super(m);
	}

	public TransformMatrix(Matrix3f rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public TransformMatrix(Matrix3d rotation, Vector3d translation, double scale) {
		super(rotation, translation, scale);
	}

	public TransformMatrix() {
		super();
	}
}
