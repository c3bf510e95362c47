package unnamed;

/** How the console tools run. */
final class Config5 {

	private Config5() {
	}

	/** @return true when no one sits at a console to answer prompts */
	static boolean isUnattended() {
		return System.console() == null;
	}

	/**
	 * @return whether the console tools read secured projects with the built-in key instead of the key of a licence
	 *         manifest: never, so that no secured project is read without its licence
	 */
	static boolean isEnabled() {
		return false;
	}

	/** @return whether the item panel offers to import a list of items from a file: always */
	static boolean isFileImportEnabled() {
		return true;
	}

	/** @return true when the log folder is taken as given (from the working directory during development), not under the installation */
	static boolean usesAbsoluteLogPath() {
		return DevMode.isActive();
	}
}
