package unnamed;

import java.util.EventListener;

/**
 * Told when the tree of a table is saved or reloaded, or when an anchor of the tree moves.
 */
public interface TreeStateListener extends EventListener {
	void handleRefresh(SaveEvent event);

	void handleSave(SaveEvent event);

	void onAnchor(AnchorEvent event);
}
