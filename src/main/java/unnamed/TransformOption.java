package unnamed;

import java.util.Objects;

/** A named coordinate format that transforms can be given in and converted between. */
public class TransformOption {
	private final String name;

	public TransformOption(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Whether the other option stands for the same format. */
	public boolean matches(TransformOption other) {
		return other != null && Objects.equals(name, other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
