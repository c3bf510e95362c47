package unnamed;

/**
 * A bounded surface that the shapes measure points and boxes against.
 */
public abstract class GridBounds {

	/** Whether the surface is given: it has an extent. */
	public abstract boolean isValid();

	/** The distance of the point from the surface. */
	public abstract double distance(double x, double y, double z);

	/** Whether the surface passes through the box. */
	public abstract boolean intersect(Bounds box);
}
