package unnamed;

/**
 * The measured sizes a scene object offers as read-only properties: its dimensions, centre and
 * dimensions, the lengths along its own axes, its area and its volume.
 */
public enum DimensionKind implements Property {
	DIMENSIONS,
	CENTER_AND_DIMS,
	LENGTH_U,
	LENGTH_V,
	LENGTH_W,
	AREAUV,
	VOLUME,
	/** The kind of a value that is a length. */
	LENGTH,
	/** The kind of a value that is an angle. */
	ANGLE
}
