package geometry;

/**
 * A vector used as an axis; axes are kept at unit length.
 */
public interface Axis3d extends Tuple3 {
	void normalize();
}
