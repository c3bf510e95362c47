package unnamed;

/**
 * A change of a scene model, with its values by key.
 */
public class EventData extends PropertyMap {
	private static final long serialVersionUID = 1L;
}
