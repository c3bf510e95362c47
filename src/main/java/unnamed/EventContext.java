package unnamed;

/**
 * The values of a node change (the project, the nodes), by key, as the project hands them to its listeners.
 */
public class EventContext extends PropertyMap {
	private static final long serialVersionUID = 1L;

	public Object getAttribute(String key) {
		return get(key);
	}
}
