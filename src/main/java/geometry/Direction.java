package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A direction in 3D space with double components.
 */
public class Direction extends Vector3d implements Coordinate, Axis3d, VectorBase, Vector3Base, Orientation {
	private static final long serialVersionUID = 1L;

	public Direction(double x, double y, double z) {
		super(x, y, z);
	}

	public Direction(double[] values) {
		super(values);
	}

	public Direction(Tuple3f t) {
		super(t);
	}

	public Direction(Tuple3d t) {
		super(t);
	}

	public Direction() {
		super();
	}
}
