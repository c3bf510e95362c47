package unnamed;

/**
 * Checks of texts.
 */
public final class TextChecks {

	/** True for a null or empty text. */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private TextChecks() {
	}
}
