package unnamed;

/** The state of the running program that the views consult: whether it is busy with work the user waits for. */
public final class AppState {

	private static final AppState INSTANCE = new AppState();

	private volatile boolean busy;

	private AppState() {
	}

	public static AppState get() {
		return INSTANCE;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
}
