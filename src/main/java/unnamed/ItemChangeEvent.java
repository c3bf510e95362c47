package unnamed;

import java.util.EventObject;

/**
 * Tells that an item was added to, removed from or changed in a model.
 */
public class ItemChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final Object item;

	public ItemChangeEvent(Object source, Object item) {
		super(source);
		this.item = item;
	}

	/** The item that was added, removed or changed. */
	public Object getItem() {
		return this.item;
	}
}
