package unnamed;

/** An item of a layer as the node tree lists it below the layer's node. */
public class ItemEntry implements Wrappable {
	private final Node2 item;

	public ItemEntry(Node2 item) {
		this.item = item;
	}

	public Node2 getItem() {
		return this.item;
	}

	@Override
	public String toString() {
		return this.item.getName();
	}
}
