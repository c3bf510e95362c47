package unnamed;

/**
 * A change of a layer tree model, with its values by key.
 */
public class EventData2 extends PropertyMap {
	private static final long serialVersionUID = 1L;
}
