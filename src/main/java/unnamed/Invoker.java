package unnamed;

/**
 * An object whose members can be called by name, with string arguments
 * (from scripts, column keys and menu commands). An object that is also
 * {@link Attributed} answers with the attribute of that name unless it
 * overrides this method.
 */
public interface Invoker {

	/** Calls the named member; null when this object has no such member. */
	default Object invoke(String member, String... args) {
		if (this instanceof Attributed) {
			return ((Attributed) this).getAttribute(member, args);
		}
		return null;
	}
}
