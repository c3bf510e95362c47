package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in 3D space with float coordinates, as used for sampled circles and outlines.
 */
public class FloatPoint3 extends Point3f {
	private static final long serialVersionUID = 1L;

	public FloatPoint3() {
	}

	public FloatPoint3(float x, float y, float z) {
		super(x, y, z);
	}

	public FloatPoint3(Tuple3f t) {
		super(t);
	}

	public FloatPoint3(Tuple3d t) {
		super(t);
	}
}
