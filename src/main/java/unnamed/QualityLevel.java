package unnamed;

/** A level of the image effect: its size, its intensity in percent and whether it is on. */
public interface QualityLevel {
	int getSize();

	int getIntensity();

	boolean isEnabled();
}
