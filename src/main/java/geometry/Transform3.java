package geometry;

import org.jogamp.vecmath.Point3i;
import org.jogamp.vecmath.Tuple3i;

/**
 * An integer offset or cell index on a 3D grid.
 */
public class Transform3 extends Point3i {
	private static final long serialVersionUID = 1L;

	public Transform3(int x, int y, int z) {
		super(x, y, z);
	}

	public Transform3(int[] values) {
		super(values);
	}

	public Transform3(Tuple3i t) {
		super(t);
	}

	public Transform3() {
		super();
	}
}
