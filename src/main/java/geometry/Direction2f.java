package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2d;
import org.jogamp.vecmath.Vector2f;

/**
 * A direction in 2D with float components.
 */
public class Direction2f extends Vector2f {
	private static final long serialVersionUID = 1L;

	public Direction2f(float x, float y) {
		super(x, y);
	}

	public Direction2f(float[] values) {
		super(values);
	}

	public Direction2f(Vector2f t) {
		super(t);
	}

	public Direction2f(Vector2d t) {
		super(t);
	}

	public Direction2f(Tuple2f t) {
		super(t);
	}

	public Direction2f(Tuple2d t) {
		super(t);
	}

	public Direction2f() {
		super();
	}
}
