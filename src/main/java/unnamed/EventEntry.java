package unnamed;

/**
 * An entry of a field tree that reads its values again when its row is selected.
 */
public interface EventEntry {
	void refresh();
}
