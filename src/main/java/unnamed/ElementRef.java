package unnamed;

/**
 * A row element of a file tree that refers to a node of the model.
 */
public interface ElementRef extends Wrappable {
	/** The node the row refers to. */
	Node2 getTarget();
}
