package unnamed;

/** Holds the data session of the running program; the start resets it unless asked to keep it. */
public class SessionHolder {
	public static final SessionHolder current = new SessionHolder();

	private final Session session = new Session();

	public Session getSession() {
		return this.session;
	}
}
