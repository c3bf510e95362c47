package unnamed;

/**
 * Ties the licence to a client domain: a licence with the TieToDomain feature names the domain the
 * program may run in. Also keeps the edition mode that the licence check settled on.
 */
public final class DomainTie {
	private static final DomainTie instance = new DomainTie();
	private static String domain;
	private static EdfMode mode = EdfMode.UNDEFINED;

	private DomainTie() {
	}

	public static DomainTie getInstance() {
		return instance;
	}

	/** @return the domain the licence ties the program to, or null */
	public static String getDomain() {
		return domain;
	}

	public static void setDomain(String licensedDomain) {
		domain = licensedDomain;
	}

	/** @return whether the licence ties the program to a domain */
	public static boolean isActive() {
		return domain != null;
	}

	/** Takes over the edition mode the licence check settled on. */
	public static void apply(EdfMode status) {
		mode = status == null ? EdfMode.UNDEFINED : status;
	}

	public static EdfMode getMode() {
		return mode;
	}
}
