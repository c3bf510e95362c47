package geometry;

/**
 * The common view of the double precision points and vectors in 3D space.
 */
public interface Tuple3 {
	double getX();

	double getY();

	double getZ();

	default Point3f toPoint3f() {
		return new Point3f((float) getX(), (float) getY(), (float) getZ());
	}
}
