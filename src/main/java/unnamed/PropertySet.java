package unnamed;

import java.util.Map;

/** The properties of a model file, kept with its record; a copy of another set, or of none. */
public class PropertySet extends PropertyMap {
	private static final long serialVersionUID = 1L;

	public PropertySet() {
	}

	public PropertySet(Map<?, ?> other) {
		if (other != null)
			putAll(other);
	}
}
