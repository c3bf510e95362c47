package unnamed;

/** Names the running instance of the program, so that its files can be told from those of others. */
public final class PathSeparators {

	private PathSeparators() {
	}

	/** The id of this instance: the process id. */
	public static String getInstanceId() {
		return String.valueOf(ProcessHandle.current().pid());
	}

	public static boolean isOwnInstance(String instanceId) {
		return getInstanceId().equals(instanceId);
	}
}
