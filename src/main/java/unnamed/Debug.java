package unnamed;

/**
 * Outcome of an image export or kernel run step ({@link #SUCCESS}, or why it stopped), plus the
 * run-time switches that those steps consult. The switches are off unless set.
 */
public enum Debug {
	SUCCESS,
	UNKNOWN,
	SKIPPED,
	ABORT,
	UNPREPARED,
	WRITE_FAILED,
	VOLUME_PARAMS,
	PROJECTION,
	DL_BUFFERS,
	OCL_NOT_READY,
	OCL_KERNEL_ERROR;

	private static boolean quickMode;
	private static boolean strictMode;
	private static boolean active;

	public static boolean isQuickMode() {
		return quickMode;
	}

	public static boolean isStrictMode() {
		return strictMode;
	}

	public static boolean isActive() {
		return active;
	}
}
