package unnamed;

/**
 * The physical dimension of a value: none (a plain number), a length, an area, a volume, an
 * angle or a time.
 */
public enum PrimaryValue {
	NONE,
	LENGTH,
	SURFACE,
	VOLUME,
	ANGLE,
	TIME
}
