package unnamed;

/**
 * A change of a class tree model, with its values by key.
 */
public class ClassTreeEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;

	public void set(String key, Object value) {
		put(key, value);
	}
}
