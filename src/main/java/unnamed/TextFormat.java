package unnamed;

import java.text.MessageFormat;
import java.text.NumberFormat;

/**
 * Formatting of log and status messages.
 */
public class TextFormat {

	/** Fills the {0}, {1}, ... placeholders of a MessageFormat pattern. */
	public static String format(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}

	public static String formatMessage(String pattern, Object[] args) {
		return format(pattern, args);
	}

	/** A count with grouping separators, ex: 12,345. */
	public static String formatCount(long count) {
		return NumberFormat.getIntegerInstance().format(count);
	}

	/** A size in bytes in the largest unit that keeps it at least 1, ex: 1.5 MB. */
	public static String formatSize(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double size = bytes;
		int unit = 0;
		while (Math.abs(size) >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return unit == 0 ? bytes + " B" : String.format("%.1f %s", size, units[unit]);
	}
}
