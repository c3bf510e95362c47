package geometry;

import org.jogamp.vecmath.Matrix3d;

/**
 * A 3 x 3 rotation matrix with float elements.
 */
public class Matrix3f extends org.jogamp.vecmath.Matrix3f {
	private static final long serialVersionUID = 1L;

	public Matrix3f(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) {
		super(m00, m01, m02, m10, m11, m12, m20, m21, m22);
	}

	public Matrix3f(float[] values) {
		super(values);
	}

	public Matrix3f(Matrix3d m) {
		super(m);
	}

	public Matrix3f(org.jogamp.vecmath.Matrix3f m) {
		super(m);
	}

	public Matrix3f() {
		super();
	}
}
