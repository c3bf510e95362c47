package unnamed;

import java.util.EventListener;

/**
 * Follows the resource nodes of a node selection controller: the selected node, and the
 * results (features) that are added to, changed in, moved in or removed from a node. Every
 * method does nothing unless a listener overrides it.
 */
public interface NodeListener extends EventListener {

	default void onNodeSelected(NodeEvent event) {
	}

	default void onFeatureAdded(NodeEvent event) {
	}

	default void onFeatureChanged(NodeEvent event) {
	}

	default void onFeatureMoved(NodeEvent event) {
	}

	default void onFeatureRemoved(NodeEvent event) {
	}
}
