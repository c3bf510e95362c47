package unnamed;

/**
 * A save or refresh of a tree model, with its values by key.
 */
public class SaveEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;
}
