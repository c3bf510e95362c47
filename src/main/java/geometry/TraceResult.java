package geometry;

import org.jogamp.vecmath.Point4d;
import org.jogamp.vecmath.Point4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;

/**
 * The hit of a traced ray: the hit point and, in w, the distance along the ray.
 */
public class TraceResult extends Point4d {
	private static final long serialVersionUID = 1L;

	public TraceResult(double x, double y, double z, double w) {
		super(x, y, z, w);
	}

	public TraceResult(double[] values) {
		super(values);
	}

	public TraceResult(Point4d t) {
		super(t);
	}

	public TraceResult(Point4f t) {
		super(t);
	}

	public TraceResult(Tuple4f t) {
		super(t);
	}

	public TraceResult(Tuple4d t) {
		super(t);
	}

	public TraceResult(Tuple3d t) {
		super(t);
	}

	public TraceResult() {
		super();
	}
}
