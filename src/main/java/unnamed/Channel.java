package unnamed;

import java.util.stream.Stream;

import geometry.Transform2;

/**
 * A coordinate system that data can be given in: a named element with its transform into the
 * program's frame, its kind, where it comes from and its editable properties.
 */
public interface Channel extends Alignment2 {
	Address getContainer();

	void setContainer(Address container);

	Object getValue();

	void setValue(Object newValue);

	ObjectProperties getAttributes();

	Project getType();

	void setType(Project type);

	String getName();

	void setName(String name);

	String getComment();

	void setComment(String comment);

	AccessMode getAccess(Property feature, Object context);

	/** Takes over the name, kind, value and comment of the other system. */
	default void copyFrom(Channel other) {
		setName(other.getName());
		setType(other.getType());
		setValue(other.getValue());
		setComment(other.getComment());
	}

	Stream<Property> streamProperties();

	boolean setProperty(Property property, Object value, boolean notify);

	Object getProperty(Property property);

	/** The transform from this system into the program's frame. */
	Transform2 getTransform();

	/** The name that lists show. */
	default String getDisplayName() {
		return getName();
	}

	@Override
	default String getTitle() {
		return getName();
	}

	/** The properties of the system, as a panel shows them. */
	@Override
	default Stream<Property> getKeys() {
		return streamProperties();
	}

	@Override
	default Object getValue(Property key) {
		return getProperty(key);
	}

	/** The system as an XML element with its name and the rows of its transform. */
	static String toXml(Channel channel) {
		StringBuilder xml = new StringBuilder("<system name=\"").append(escape(channel.getName())).append("\">");
		Transform2 transform = channel.getTransform();
		if (transform != null) {
			for (int row = 0; row < 4; row++) {
				xml.append("<row>");
				for (int column = 0; column < 4; column++) {
					xml.append(column == 0 ? "" : " ").append(transform.getElement(row, column));
				}
				xml.append("</row>");
			}
		}
		return xml.append("</system>").toString();
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
