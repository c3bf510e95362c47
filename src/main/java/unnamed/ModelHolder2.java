package unnamed;

/**
 * A command for the listeners of a search filter, with its parameters
 * (the filter rule to apply); without parameters it clears the filter.
 */
public class ModelHolder2 {
	private final ConfigMap params;

	public ModelHolder2(ConfigMap params) {
		this.params = params;
	}

	public ConfigMap getParams() {
		return this.params;
	}
}
