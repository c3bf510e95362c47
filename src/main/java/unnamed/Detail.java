package unnamed;

/**
 * The level of lighting and shadow detail of the 3-D views, lowest first; the settings panel lists
 * them by their order.
 */
public enum Detail {
	VERY_LOW, LOW, MEDIUM;

	/** The level at the given position of the list, the lowest for a position outside it. */
	public static Detail fromOrdinal(int ordinal) {
		Detail[] all = values();
		return ordinal >= 0 && ordinal < all.length ? all[ordinal] : VERY_LOW;
	}

	public boolean isBelow(Detail other) {
		return ordinal() < other.ordinal();
	}

	public boolean isAtLeast(Detail other) {
		return ordinal() >= other.ordinal();
	}

	/** Whether this level covers the given one, that is, the given one is not above it. */
	public boolean includes(Detail other) {
		return other != null && other.ordinal() <= ordinal();
	}
}
