package geometry;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

/**
 * A cell of a 2D grid given by its integer column and row.
 */
public class Edge extends Point2i {
	private static final long serialVersionUID = 1L;

	public Edge(int x, int y) {
		super(x, y);
	}

	public Edge(int[] values) {
		super(values);
	}

	public Edge(Tuple2i t) {
		super(t);
	}

	public Edge() {
		super();
	}
}
