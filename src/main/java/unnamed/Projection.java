package unnamed;

/**
 * How a view or an image maps directions to the image plane: a camera projection,
 * the equirectangular panorama, or one face of a cube map.
 */
public enum Projection {
	PERSPECTIVE, ORTHOGRAPHIC, PANORAMIC, FRONT, BACK, LEFT, RIGHT, UP, DOWN;

	/** The projection of the images stored under a key. */
	public static Projection of(ProjectionKey key) {
		return key == null ? PANORAMIC : valueOf(key.name());
	}
}
