package unnamed;

/**
 * Whether the exported values carry their colour properties; on unless a writer turns it off.
 */
public final class PropertyFlags {
	private static volatile boolean enabled = true;

	private PropertyFlags() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
