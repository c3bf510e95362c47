package unnamed;

/** The preset levels of the image effect that the options offer. */
public enum QualityPreset implements QualityLevel {
	SMALL(1, 25, true), MEDIUM(2, 50, true), POWERFUL(4, 100, true);

	private final int size;
	private final int intensity;
	private final boolean enabled;

	QualityPreset(int size, int intensity, boolean enabled) {
		this.size = size;
		this.intensity = intensity;
		this.enabled = enabled;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public int getIntensity() {
		return intensity;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
