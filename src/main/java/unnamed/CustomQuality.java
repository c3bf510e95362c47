package unnamed;

/** The level the user set by hand; it stands for a preset when its values are the preset's. */
public class CustomQuality implements QualityLevel {
	private int size;
	private int intensity;
	private boolean enabled = true;

	public CustomQuality() {
	}

	public CustomQuality(double size, int intensity, boolean enabled) {
		this.size = (int) size;
		this.intensity = intensity;
		this.enabled = enabled;
	}

	/** The preset with the same values, or this level. */
	public QualityLevel resolve() {
		for (QualityPreset preset : QualityPreset.values()) {
			if (preset.getSize() == size && preset.getIntensity() == intensity && preset.isEnabled() == enabled) {
				return preset;
			}
		}
		return this;
	}

	@Override
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getIntensity() {
		return intensity;
	}

	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
