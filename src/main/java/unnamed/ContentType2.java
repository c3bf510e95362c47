package unnamed;

/**
 * The kind of a list item or notification, that a factory makes items of.
 */
public interface ContentType2 {

	/** The kind's name. */
	String name();

	/** Makes an item of this kind for the factory, from a title, a message, a progress or choices. */
	ItemReport create(ItemFactory factory, Object... args);
}
