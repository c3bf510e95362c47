package unnamed;

/**
 * A progress change of a worker, with its values by key (the worker itself
 * among them).
 */
public class ChangeEvent5 {
	private final PropertyMap properties;

	public ChangeEvent5(PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return this.properties;
	}

	public PropertyMap getLookup() {
		return this.properties;
	}

	public PropertyMap getTarget() {
		return this.properties;
	}
}
