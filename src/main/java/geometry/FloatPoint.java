package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in 3D space with float coordinates, as stored in shape data.
 */
public class FloatPoint extends Point3f {
	private static final long serialVersionUID = 1L;

	public FloatPoint() {
	}

	public FloatPoint(float x, float y, float z) {
		super(x, y, z);
	}

	public FloatPoint(Tuple3f t) {
		super(t);
	}

	public FloatPoint(Tuple3d t) {
		super(t);
	}
}
