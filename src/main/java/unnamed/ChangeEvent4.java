package unnamed;

/**
 * A change of the dock event hub, with its values by key.
 */
public class ChangeEvent4 extends PropertyMap {
	private static final long serialVersionUID = 1L;
}
