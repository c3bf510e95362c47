package unnamed;

import java.util.EventListener;

/**
 * Follows the nodes of a tree of results: told when a node is removed, changed, selected, cleared,
 * updated or expanded.
 */
public interface TreeNodeListener extends EventListener {
	void onNodeRemoved(NodeEvent event);

	void onNodeChanged(NodeEvent event);

	void onNodeSelected(NodeEvent event);

	void onNodeCleared(NodeEvent event);

	void onNodeUpdated(NodeEvent event);

	void onNodeExpanded(NodeEvent event);
}
