package unnamed;

/** The options of pipeline and project imports, kept for the session. */
public class Preferences2 {
	/** Whether the import dialog keeps the user's selection of files for the next import. */
	public static boolean rememberSelection = false;
	/** Whether a common name prefix of the root's children is moved to the root. */
	public static boolean TRIM_CHILD_PREFIX = true;
	/** Whether a parsed pipeline file gets a head node named after the file, above its own. */
	public static boolean wrapEnabled = true;

	/** The display name of a pipeline node from its key: trimmed, without the leading slashes of a path name. */
	public static String formatName(String key) {
		if (key == null)
			return "";
		String name = key.trim();
		int start = 0;
		while (start < name.length() && name.charAt(start) == '/')
			start++;
		return name.substring(start);
	}
}
