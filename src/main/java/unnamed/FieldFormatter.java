package unnamed;

import java.io.PrintWriter;

/**
 * Writes named fields as "key separator value" lines.
 */
public class FieldFormatter {
	/** Tab separated fields, with "# " before comment lines. */
	public static final FieldFormatter formatter = new FieldFormatter("\t", "# ");

	private final String separator;
	private final String prefix;

	public FieldFormatter(String separator, String prefix) {
		this.separator = separator;
		this.prefix = prefix;
	}

	/** @return the start of a comment line */
	public String linePrefix() {
		return prefix;
	}

	public String formatField(String key, String value) {
		return key + separator + value;
	}

	public void writeField(PrintWriter writer, String key, String value) {
		writer.println(formatField(key, value));
	}
}
