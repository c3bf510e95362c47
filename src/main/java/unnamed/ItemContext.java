package unnamed;

/** Where the actions of an item belong: it updates the item when a worker on it moves on. */
public interface ItemContext {
	void update(Node2 element);
}
