package geometry;

import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Quat4f;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;

/**
 * A rotation quaternion with double components.
 */
public class Quaternion extends Quat4d {
	private static final long serialVersionUID = 1L;

	public Quaternion(double x, double y, double z, double w) {
		super(x, y, z, w);
	}

	public Quaternion(double[] values) {
		super(values);
	}

	public Quaternion(Quat4d rotation) {
		super(rotation);
	}

	public Quaternion(Quat4f rotation) {
		super(rotation);
	}

	public Quaternion(Tuple4f t) {
		super(t);
	}

	public Quaternion(Tuple4d t) {
		super(t);
	}

	public Quaternion() {
		super();
	}

	/** Sets this to the rotation by zero degrees. */
	public void setIdentity() {
		set(0.0, 0.0, 0.0, 1.0);
	}
}
