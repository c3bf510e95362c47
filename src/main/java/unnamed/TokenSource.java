package unnamed;

/**
 * The token that the background tasks and tree renderers check for before they hand one on;
 * there is none unless one was set.
 */
public final class TokenSource {

	private static int[] token;

	private TokenSource() {
	}

	public static int[] getToken() {
		return token;
	}
}
