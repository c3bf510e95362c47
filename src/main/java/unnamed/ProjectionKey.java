package unnamed;

/**
 * The images of a location: its panorama, or a face of its cube map.
 */
public enum ProjectionKey {
	PANORAMIC, FRONT, BACK, LEFT, RIGHT, UP, DOWN;

	/** The direction the face looks in, in the camera's frame (x right, y up, looking along -z); none for the panorama. */
	public geometry.Vector3 direction() {
		switch (this) {
			case FRONT:
				return new geometry.Vector3(0, 0, -1);
			case BACK:
				return new geometry.Vector3(0, 0, 1);
			case LEFT:
				return new geometry.Vector3(-1, 0, 0);
			case RIGHT:
				return new geometry.Vector3(1, 0, 0);
			case UP:
				return new geometry.Vector3(0, 1, 0);
			case DOWN:
				return new geometry.Vector3(0, -1, 0);
			default:
				return new geometry.Vector3();
		}
	}

	/** The direction of the face in the horizontal plane; none for the up and down faces. */
	public geometry.Vector3 lateral() {
		geometry.Vector3 direction = direction();
		direction.y = 0;
		return direction;
	}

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
