package unnamed;

/**
 * The measured sizes an extruded or round solid offers as read-only properties: its base area, its
 * surface area, its volume, its height and its diameter.
 */
public enum MeasureKind implements Property {
	AREA,
	AREAUV,
	VOLUME,
	HEIGHT,
	DIAMETER
}
