package unnamed;

/**
 * The source of a field tree table: the tree it shows, and the selection it follows.
 */
public interface FieldTreeOwner {

	/** The current tree of the fields, as the table shows it. */
	BoundingVolume getTree();

	/** Called when the table's selection changed. */
	void syncSelection();
}
