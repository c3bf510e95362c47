package unnamed;

import org.apache.commons.lang3.StringUtils;

/** Reads the values that table rows and console input hold. */
public final class RowFormatter {
	private RowFormatter() {
	}

	/** Whether the text is a whole number of digits. */
	public static boolean isNumeric(String text) {
		return StringUtils.isNumeric(text);
	}

	/** The value as a boolean: a Boolean itself or the text "true"/"false" in any case; null for anything else. */
	public static Boolean toBoolean(Object value) {
		if (value instanceof Boolean b) {
			return b;
		}
		if (value instanceof String text) {
			if ("true".equalsIgnoreCase(text.trim())) {
				return Boolean.TRUE;
			}
			if ("false".equalsIgnoreCase(text.trim())) {
				return Boolean.FALSE;
			}
		}
		return null;
	}
}
