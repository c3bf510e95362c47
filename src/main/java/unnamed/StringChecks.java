package unnamed;

/**
 * Checks of strings.
 */
public final class StringChecks {

	/** True for a null or empty string. */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private StringChecks() {
	}
}
