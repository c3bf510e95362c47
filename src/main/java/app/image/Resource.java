package app.image;

/**
 * A key of the cache: names a resource and tells which type of value the cache holds for it.
 */
public abstract class Resource {

	/** The type of the value cached for this key. */
	public abstract Class<?> resourceClass();
}
