package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;

/**
 * A point in 2D with float coordinates.
 */
public class Point22 extends PointPosition {
	private static final long serialVersionUID = 1L;

	public Point22() {
	}

	public Point22(float x, float y) {
		super(x, y);
	}

	public Point22(Tuple2f t) {
		super(t);
	}

	public Point22(Tuple2d t) {
		super(t);
	}

	/** Drops the z coordinate of the given point. */
	public Point22(Tuple3d t) {
		super((float) t.x, (float) t.y);
	}
}
