package unnamed;

/**
 * The object of a tree table row that offers its values by attribute name, and the object they are
 * read from.
 */
public interface AttributeHolder {

	/** @return the value of the named attribute; throws when the holder has no such attribute */
	Object getAttribute(String name);

	/** @return the object the attributes are read from */
	Object getSource();
}
