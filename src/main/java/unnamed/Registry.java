package unnamed;

/**
 * Base class of the property sources. Its static tables are the guard tables of the code,
 * which are not there at run time.
 */
public abstract class Registry extends ObservableNode {
	private static Registry[] pool;
	private static Registry[] args;
	private static Registry[] entries;

	public static Registry[] getPool() {
		return pool;
	}

	public static void setPool(Registry[] pool) {
		Registry.pool = pool;
	}

	public static void setArgs(Registry[] args) {
		Registry.args = args;
	}

	public static void setEntries(Registry[] entries) {
		Registry.entries = entries;
	}
}
