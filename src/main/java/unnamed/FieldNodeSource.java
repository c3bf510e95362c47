package unnamed;

/**
 * What a row of a field tree table stands for: a field with the tree of its items.
 */
public interface FieldNodeSource {
	EventTree getFieldTree();
}
