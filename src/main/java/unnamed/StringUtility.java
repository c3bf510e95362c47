package unnamed;

import java.nio.file.Path;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * Text and emptiness tests of the export code; the text work hands on to commons-lang.
 */
public final class StringUtility {

	private StringUtility() {
	}

	/** @return the text with its first letter in upper case */
	public static String capitalize(String text) {
		return StringUtils.capitalize(text);
	}

	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}

	public static boolean isEmpty(CharSequence text) {
		return StringUtils.isEmpty(text);
	}

	public static boolean isBlank(CharSequence text) {
		return StringUtils.isBlank(text);
	}

	/** @return the text without leading and trailing blanks; null stays null */
	public static String trim(String text) {
		return StringUtils.trim(text);
	}

	/** @return whether no path is given or it is empty */
	public static boolean isMissing(Path path) {
		return path == null || path.toString().isEmpty();
	}

	public static String join(String separator, Iterable<?> values) {
		return values == null ? "" : StringUtils.join(values, separator);
	}

	public static String join(String separator, Object... values) {
		return values == null ? "" : StringUtils.join(values, separator);
	}
}
