package unnamed;

/**
 * Start of a program: creates its application context from the command line, runs it and hands
 * the outcome to {@link #handleResult(LaunchResult)}.
 */
public abstract class BaseLauncher {

	/** Runs the launcher with the program's arguments; an uncaught error counts as a failed start. */
	protected static void launch(BaseLauncher launcher, String[] args) {
		LaunchResult result;
		try {
			AppContext2 application = launcher.createApplication(args);
			result = launcher.run(application, args);
		} catch (RuntimeException | Error e) {
			Log.logger.error(Log.stackTraceOf(e));
			result = LaunchResult.FAILED;
		}
		launcher.handleResult(result);
	}

	protected abstract AppContext2 createApplication(String[] args);

	protected abstract LaunchResult run(AppContext2 context, String[] args);

	protected abstract void handleResult(LaunchResult result);
}
