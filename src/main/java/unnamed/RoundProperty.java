package unnamed;

/**
 * The sizes a round item offers as properties: its radius and the area of its disc.
 */
public enum RoundProperty implements Property {
	RADIUS,
	AREA
}
