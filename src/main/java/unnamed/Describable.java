package unnamed;

/**
 * Something the timeline can show a tooltip for: it describes itself in a short (HTML) text.
 */
public interface Describable {
	String describe();
}
