package unnamed;

/** A feature that a hosted licence grants, with its value. */
public class FeatureInfo {
	private final String name;
	private final String value;

	public FeatureInfo(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
