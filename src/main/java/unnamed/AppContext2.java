package unnamed;

/**
 * The application context that the launcher creates and runs: an {@link AppContext4} (the console
 * application and the window application extend it).
 */
public class AppContext2 extends AppContext4 {

	public AppContext2() {
	}

	/** The current context when it is an application context, else null. */
	public static AppContext2 getInstance() {
		AppContext4 context = AppContext4.getInstance();
		return context instanceof AppContext2 ? (AppContext2) context : null;
	}
}
