package unnamed;

/**
 * An object with named attributes. The value of an attribute is what the
 * object's {@link Invoker#invoke} answers for that name, where it is an Invoker.
 */
public interface Attributed {

	default Object getAttribute(String name, String... variant) {
		if (this instanceof Invoker) {
			return ((Invoker) this).invoke(name, variant);
		}
		return null;
	}

	default Object evaluate(String name, String... variant) {
		return getAttribute(name, variant);
	}

	default Object lookup(String name, String... variant) {
		return getAttribute(name, variant);
	}

	default Object getProperty(String name, String... variant) {
		return getAttribute(name, variant);
	}
}
