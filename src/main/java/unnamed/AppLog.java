package unnamed;

/** Older name of {@link Log}, kept for the callers that still use it: the same logger and helpers. */
public class AppLog extends Log {

	private AppLog() {
	}
}
