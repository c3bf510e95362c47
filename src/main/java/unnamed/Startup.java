package unnamed;

/** Makes the program's native libraries ready before the tools that use them run. */
public final class Startup {
	private static boolean initialized;

	private Startup() {
	}

	/** Loads the OpenCV native library that comes with its package, once. */
	public static synchronized void initialize() {
		if (!initialized) {
			nu.pattern.OpenCV.loadLocally();
			initialized = true;
		}
	}
}
