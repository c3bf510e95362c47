package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2d;
import org.jogamp.vecmath.Vector2f;

/**
 * An offset or direction in 2D with double components.
 */
public class Rect extends Vector2d {
	private static final long serialVersionUID = 1L;

	public Rect(double x, double y) {
		super(x, y);
	}

	public Rect(double[] values) {
		super(values);
	}

	public Rect(Vector2d t) {
		super(t);
	}

	public Rect(Vector2f t) {
		super(t);
	}

	public Rect(Tuple2d t) {
		super(t);
	}

	public Rect(Tuple2f t) {
		super(t);
	}

	public Rect() {
		super();
	}

	/** @return the extent along x */
	public double dx() {
		return x;
	}

	/** @return the extent along y */
	public double dy() {
		return y;
	}
}
