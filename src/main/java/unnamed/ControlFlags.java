package unnamed;

/**
 * The flags that the tool panels check for before they leave a step early; there are none unless
 * some were set.
 */
public final class ControlFlags {

	private static String[] flags;

	private ControlFlags() {
	}

	public static String[] get() {
		return flags;
	}
}
