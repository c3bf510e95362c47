package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/**
 * A position in a 2D view, in float pixels.
 */
public class PointPosition extends Point2f {
	private static final long serialVersionUID = 1L;

	public PointPosition() {
	}

	public PointPosition(float x, float y) {
		super(x, y);
	}

	public PointPosition(Tuple2f t) {
		super(t);
	}

	public PointPosition(Tuple2d t) {
		super(t);
	}
}
