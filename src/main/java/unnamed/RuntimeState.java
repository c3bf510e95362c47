package unnamed;

/**
 * The token of the running session, set while a session is traced; null otherwise.
 */
public final class RuntimeState {

    private static volatile String token;

    private RuntimeState() {
    }

    public static String token() {
        return token;
    }
}
