package geometry;

import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Quat4f;
import org.jogamp.vecmath.Vector3f;

/**
 * A 4 x 4 affine transformation matrix with float elements.
 */
public class Transform4 extends Transform2 {
	private static final long serialVersionUID = 1L;

	public Transform4(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13, float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33) {
		super(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
	}

	public Transform4(float[] values) {
		super(values);
	}

	public Transform4(Quat4f rotation, Vector3f translation, float scale) {
		super(rotation, translation, scale);
	}

	public Transform4(Matrix4d m) {
		super(m);
	}

	public Transform4(Matrix4f m) {
		super(m);
	}

	public Transform4(Matrix3f rotation, Vector3f translation, float scale) {
		super(rotation, translation, scale);
	}

	public Transform4() {
		super();
	}
}
