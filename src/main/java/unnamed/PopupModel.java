package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The entries of a popup menu, gathered from the nodes it is opened on. */
public class PopupModel {
	private final List<ActionMenuEntry> items = new ArrayList<>();

	public void addItem(ActionMenuEntry item) {
		items.add(item);
	}

	public List<ActionMenuEntry> getItems() {
		return Collections.unmodifiableList(items);
	}
}
