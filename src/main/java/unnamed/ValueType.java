package unnamed;

/**
 * How a search filter compares the value of a row with the typed text: as text (ignoring case)
 * or as a number.
 */
public enum ValueType {
	TEXT,
	NUMBER;

	/** The value type named by the text (any case); TEXT for an unknown name. */
	public static ValueType fromName(String text) {
		for (ValueType type : values()) {
			if (type.name().equalsIgnoreCase(text != null ? text.trim() : "")) {
				return type;
			}
		}
		return TEXT;
	}
}
