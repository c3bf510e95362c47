package geometry;

/**
 * A vector of three double components, such as per axis scale factors.
 */
public class Vector extends Vector3 {
	private static final long serialVersionUID = 1L;

	public Vector(double x, double y, double z) {
		super(x, y, z);
	}
}
