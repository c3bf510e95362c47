package unnamed;

import java.util.Objects;

/** Key of a named property held by a node's property handler. */
public class PropertyName implements PropertyKey3 {
	private final String name;

	public PropertyName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PropertyName && Objects.equals(name, ((PropertyName) other).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
