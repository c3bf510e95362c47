package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/**
 * A node whose properties can be read, shown, edited and observed by key. The defaults answer for
 * a key that the node does not handle itself: no value, a read-only property, no change.
 */
public interface PropertyNode {

	/** The text that stands for the node in lists. */
	String getDisplayValue();

	void addObserver(PropertyKey3 key, Observer observer);

	void removeObserver(PropertyKey3 key, Observer observer);

	/** All keys that can be observed. */
	Stream<PropertyKey3> getObservableStream();

	/** Tells the key's observers about a change of its value. */
	void setValue(PropertyKey3 key, Object value);

	default Object getValue(PropertyKey3 key) {
		return null;
	}

	default String getStringValue(PropertyKey3 key, FieldFormatter keyFormat) {
		final Object value = getValue(key);
		return value == null ? "" : value.toString();
	}

	default String getDisplayText(PropertyKey3 key) {
		final Object value = getValue(key);
		return value == null ? "" : value.toString();
	}

	/** Sets the value; false when the key is not handled. */
	default boolean setValueChecked(PropertyKey3 key, Object value, boolean force) {
		return false;
	}

	default Access getAccess(PropertyKey3 key, Object value) {
		return Access.READ_ONLY;
	}

	/** Adds the node's popup entries; false when it adds none. */
	default boolean populate(PopupModel popup) {
		return false;
	}
}
