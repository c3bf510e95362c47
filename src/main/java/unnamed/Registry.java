package unnamed;

/**
 * The guard table of the task code: an array that is not there at run time.
 */
public class Registry {
	private static Registry[] pool;

	public static Registry[] getPool() {
		return pool;
	}

	public static void setPool(Registry[] pool) {
		Registry.pool = pool;
	}

	private static Registry[] args;

	public static void setArgs(Registry[] args) {
		Registry.args = args;
	}
}
