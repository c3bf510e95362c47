package unnamed;

/**
 * How a thing is shown. A map tile is {@link #HIDDEN}, {@link #SHOWN} or drawn with its
 * {@link #DEBUG} outline; a scene item's model is shown with the rest ({@link #IGNORE}), left out
 * ({@link #EXCLUDE}) or shown alone ({@link #ISOLATE}), each of which the item keeps as a property.
 */
public enum Visibility implements Property {
	HIDDEN,
	SHOWN,
	DEBUG,
	IGNORE,
	EXCLUDE,
	ISOLATE
}
