package unnamed;

/**
 * Frees memory between the steps of jobs that hold large images.
 */
public final class GarbageCollector {

	private GarbageCollector() {
	}

	/** Runs the garbage collector; with {@code finalize} the finalization of the objects found unreachable too. */
	@SuppressWarnings({ "deprecation", "removal" })
	public static void collect(boolean finalize) {
		System.gc();
		if (finalize) {
			System.runFinalization();
		}
	}
}
