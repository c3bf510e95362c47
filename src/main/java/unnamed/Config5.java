package unnamed;

/** How the console tools run. */
final class Config5 {

	private Config5() {
	}

	/** @return true when no one sits at a console to answer prompts */
	static boolean isUnattended() {
		return System.console() == null;
	}

	/** @return true when the log folder is taken as given (from the working directory during development), not under the installation */
	static boolean usesAbsoluteLogPath() {
		return DevMode.isActive();
	}
}
