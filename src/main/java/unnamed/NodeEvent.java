package unnamed;

import java.util.Map;

/**
 * A change of a node tree model, with its values by key, as the model hands it to its tree listeners.
 */
public class NodeEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;

	public NodeEvent() {
	}

	public NodeEvent(Map<?, ?> values) {
		super(values);
	}

	/** The values of the change of the node, by key. */
	public NodeEvent getNode() {
		return this;
	}
}
