package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * A direction or plane normal in 3D space with float components.
 */
public class Plane extends Vector3f {
	private static final long serialVersionUID = 1L;

	public Plane(float x, float y, float z) {
		super(x, y, z);
	}

	public Plane(float[] values) {
		super(values);
	}

	public Plane(Vector3f t) {
		super(t);
	}

	public Plane(Vector3d t) {
		super(t);
	}

	public Plane(Tuple3f t) {
		super(t);
	}

	public Plane(Tuple3d t) {
		super(t);
	}

	public Plane() {
		super();
	}
}
