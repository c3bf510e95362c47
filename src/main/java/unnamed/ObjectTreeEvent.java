package unnamed;

/**
 * A change of a project model, with its values by key.
 */
public class ObjectTreeEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;

	public void setProperty(String key, Object value) {
		put(key, value);
	}
}
