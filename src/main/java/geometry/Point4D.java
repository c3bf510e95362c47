package geometry;

import org.jogamp.vecmath.Point4d;
import org.jogamp.vecmath.Point4f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;

/**
 * A homogeneous point with float coordinates.
 */
public class Point4D extends Point4f {
	private static final long serialVersionUID = 1L;

	public Point4D(float x, float y, float z, float w) {
		super(x, y, z, w);
	}

	public Point4D(float[] values) {
		super(values);
	}

	public Point4D(Point4f t) {
		super(t);
	}

	public Point4D(Point4d t) {
		super(t);
	}

	public Point4D(Tuple4f t) {
		super(t);
	}

	public Point4D(Tuple4d t) {
		super(t);
	}

	public Point4D(Tuple3f t) {
		super(t);
	}

	public Point4D() {
		super();
	}
}
