package unnamed;

/**
 * Holds the control-flow key array that the date and time dialog tests
 * before it picks its title; it stays unset unless a caller sets it.
 */
public final class KeyHolder {
	private static String[] keys;

	private KeyHolder() {
	}

	public static String[] getKeys() {
		return keys;
	}

	public static void setKeys(String[] newKeys) {
		keys = newKeys;
	}
}
