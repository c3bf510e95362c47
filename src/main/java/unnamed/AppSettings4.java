package unnamed;

/**
 * The shared shape settings as one object, for the code that resets them: {@link #reset()} drops
 * what {@link Settings5} has cached about the scene's structure.
 */
public class AppSettings4 {
	private static final AppSettings4 instance = new AppSettings4();

	private AppSettings4() {
	}

	public static AppSettings4 getInstance() {
		return instance;
	}

	/** Drops the cached lookups between the shapes, so they are found again from the scene. */
	public void reset() {
		Settings5.reset();
	}
}
