package unnamed;

/**
 * Whether the date of the data shown may be set by the user instead of being taken from the files
 * (a command-line switch). It has no bearing on the licence, which always checks the real date.
 */
public final class DateOverride {
	private static volatile boolean enabled;

	private DateOverride() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
