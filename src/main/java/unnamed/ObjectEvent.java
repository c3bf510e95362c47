package unnamed;

/**
 * A change of an object model, with its values by key.
 */
public class ObjectEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;

	public Object getAttribute(String key) {
		return get(key);
	}
}
