package geometry;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/**
 * A point in 2D with float coordinates.
 */
public class Point2f extends org.jogamp.vecmath.Point2f {
	private static final long serialVersionUID = 1L;

	public Point2f(float x, float y) {
		super(x, y);
	}

	public Point2f(float[] values) {
		super(values);
	}

	public Point2f(org.jogamp.vecmath.Point2f t) {
		super(t);
	}

	public Point2f(Point2d t) {
		super(t);
	}

	public Point2f(Tuple2d t) {
		super(t);
	}

	public Point2f(Tuple2f t) {
		super(t);
	}

	public Point2f() {
		super();
	}
}
