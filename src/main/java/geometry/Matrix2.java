package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;

/**
 * A 3 x 3 rotation matrix with double elements.
 */
public class Matrix2 extends Matrix3d {
	private static final long serialVersionUID = 1L;

	public Matrix2(double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21, double m22) {
		super(m00, m01, m02, m10, m11, m12, m20, m21, m22);
	}

	public Matrix2(double[] values) {
		super(values);
	}

	public Matrix2(Matrix3d m) {
		super(m);
	}

	public Matrix2(Matrix3f m) {
		super(m);
	}

	public Matrix2() {
		super();
	}
}
