package unnamed;

/** How a start of the program ended; its ordinal is the process exit code (0 for success). */
public enum LaunchResult {
	SUCCESS,
	FAILED,
	USER_ABORT,
	LICENCE_REJECTED,
	NOTALLOAWED_BYADMIN,
	NO_PROJECT,
	DUPLICATE_PROJECT,
	PROJECT_SECURITY
}
