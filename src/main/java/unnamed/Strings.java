package unnamed;

/**
 * The string table the shapes' distance checks consult: none is loaded unless the program sets one, and
 * the checks then keep their plain results.
 */
public final class Strings {

	private static String[] table;

	private Strings() {
	}

	public static String[] getStringTable() {
		return table;
	}
}
