package unnamed;

/**
 * The sizes a sphere offers as properties on top of those of a round item: its surface area and its volume.
 */
public enum SphereProperty implements Property {
	AREA,
	VOLUME
}
