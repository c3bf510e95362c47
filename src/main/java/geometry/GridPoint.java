package geometry;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

/**
 * A point on an integer grid.
 */
public class GridPoint extends Point2i {
	private static final long serialVersionUID = 1L;

	public GridPoint(int x, int y) {
		super(x, y);
	}

	public GridPoint(int[] values) {
		super(values);
	}

	public GridPoint(Tuple2i t) {
		super(t);
	}

	public GridPoint() {
		super();
	}
}
