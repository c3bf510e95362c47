package unnamed;

/**
 * The amounts of memory (GiB the program may use) below which the quality settings are lowered:
 * under HIGH the safe options apply, under MEDIUM the quality and post processing drop, under LOW
 * and VERYLOW the lighting detail.
 */
public enum MemoryThreshold {
	HIGH(6f),
	MEDIUM(3f),
	LOW(2f),
	VERYLOW(1f);

	private final float gigabytes;

	MemoryThreshold(float gigabytes) {
		this.gigabytes = gigabytes;
	}

	/** The threshold in GiB. */
	public float getValue() {
		return gigabytes;
	}
}
