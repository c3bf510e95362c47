package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A face normal of a shape, a direction in 3D space with float components.
 */
public class Vector2 extends Plane {
	private static final long serialVersionUID = 1L;

	public Vector2() {
	}

	public Vector2(float x, float y, float z) {
		super(x, y, z);
	}

	public Vector2(Tuple3f t) {
		super(t);
	}

	public Vector2(Tuple3d t) {
		super(t);
	}
}
