package unnamed;

/** The lock value of a node. */
public enum FileViewer {
	UNLOCKED, LOCKED;

	/** Whether the lock value locks its node; a node without one is not locked. */
	public static boolean isLocked(FileViewer value) {
		return value == LOCKED;
	}
}
