package unnamed;

/**
 * The application context that the launcher creates and runs: an {@link AppContext4} (the console
 * application and the window application extend it), with the file watcher of the application.
 */
public class AppContext2 extends AppContext4 {

	private static StorageType fileWatcher;

	public AppContext2() {
	}

	/** The current context when it is an application context, else null. */
	public static AppContext2 getInstance() {
		AppContext4 context = AppContext4.getInstance();
		return context instanceof AppContext2 ? (AppContext2) context : null;
	}

	/** The watcher of the application's stored files, started with the first request. */
	public static synchronized StorageType getFileWatcher() {
		if (fileWatcher == null) {
			fileWatcher = new StorageType(getInstance());
		}
		return fileWatcher;
	}
}
