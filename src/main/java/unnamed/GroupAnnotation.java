package unnamed;

/**
 * A text note attached to a group of the model, such as the score a series of imported groups was
 * given.
 */
public class GroupAnnotation {
	private final String text;

	public GroupAnnotation(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
