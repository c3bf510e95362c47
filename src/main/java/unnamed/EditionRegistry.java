package unnamed;

/** Holds the registries that the edition dialogs check before they run. */
public final class EditionRegistry {
	private static Registry[] hooks;

	private EditionRegistry() {
	}

	public static Registry[] getHooks() {
		return hooks;
	}

	public static void setHooks(Registry[] registries) {
		hooks = registries;
	}
}
