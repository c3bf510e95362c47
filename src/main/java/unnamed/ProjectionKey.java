package unnamed;

/**
 * The images of a location: its panorama, or a face of its cube map.
 */
public enum ProjectionKey {
	PANORAMIC, FRONT, BACK, LEFT, RIGHT, UP, DOWN;

	/** The key of the images of a projection; the panorama for a camera projection or none. */
	public static ProjectionKey fromProjection(Projection projection) {
		if (projection != null) {
			for (ProjectionKey key : values()) {
				if (key.name().equals(projection.name())) {
					return key;
				}
			}
		}
		return PANORAMIC;
	}
}
