package unnamed;

/** The entry that stands for a group at the top of its {@link Layout}. */
public class LayoutAdapter extends NodeData {

	public LayoutAdapter(Wrappable group) {
		super(group);
	}

	/** The group (or other element) the entry stands for. */
	public Object getData() {
		return getElement();
	}
}
