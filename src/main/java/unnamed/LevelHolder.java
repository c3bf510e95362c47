package unnamed;

/** The level of the image effect in use. */
public class LevelHolder {
	private QualityLevel level;

	public QualityLevel getLevel() {
		return level;
	}

	public void setLevel(QualityLevel level) {
		this.level = level;
	}
}
