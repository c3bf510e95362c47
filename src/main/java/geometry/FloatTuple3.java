package geometry;

/**
 * The common view of the float precision points in 3D space.
 */
public interface FloatTuple3 {
	float getX();

	float getY();

	float getZ();
}
