package unnamed;

/**
 * The rendering quality of the 3-D views (NONE, MEDIUM, HIGH, in the order the settings panel
 * lists them), and the quality of a located path shape, which has none.
 */
public enum Quality {
	NONE, MEDIUM, HIGH, LOC_QUALITY_NONE;

	/** The quality at the given position of the settings list, NONE for a position outside it. */
	public static Quality fromOrdinal(int ordinal) {
		return ordinal > 0 && ordinal <= HIGH.ordinal() ? values()[ordinal] : NONE;
	}

	public boolean isBelow(Quality other) {
		return ordinal() < other.ordinal();
	}

	/** The high quality renders into a reversed (flipped) depth buffer. */
	public boolean isFlipped() {
		return this == HIGH;
	}

	public String getDisplayName() {
		return Messages.translate(name());
	}
}
