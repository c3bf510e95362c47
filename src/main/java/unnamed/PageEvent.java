package unnamed;

import java.util.EventObject;

/**
 * Tells that the pages of a model changed; its data holds the values of the change by key (the
 * page added or removed, for one).
 */
public class PageEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final NodeData data;

	public PageEvent(Object source, NodeData data) {
		super(source);
		this.data = data;
	}

	public NodeData getData() {
		return this.data;
	}
}
