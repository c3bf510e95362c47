package unnamed;

/**
 * The sizes a spheroid offers as properties: its diameter and radius, its height and the area of
 * its surface.
 */
public enum SpheroidProperty implements Property {
	DIAMETER,
	RADIUS,
	HEIGHT,
	AREAUV
}
