package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree of a field: its items in order, each a model item or a {@link Leaf} that stands for one.
 */
public class EventTree {
	private final List<Object> items = new ArrayList<>();

	public List<Object> getItems() {
		return this.items;
	}

	public void add(Object item) {
		this.items.add(item);
	}

	/** The marker of the field tree panels' checks; none is set. */
	public static String resolve() {
		return null;
	}

	/** Writes a message of the field trees to the debug log. */
	public static void log(String message) {
		Log.logger.debug(message);
	}
}
