package unnamed;

/**
 * Whether the program runs in development mode, set by the system property {@code app.devmode}:
 * extra paths and plugins, debug menus and developer-only code paths.
 */
public final class DevMode {

    public static final String PROPERTY = "app.devmode";

    private DevMode() {
    }

    public static boolean isActive() {
        return Boolean.getBoolean(PROPERTY);
    }

    public static boolean isEnabled() {
        return isActive();
    }

    public static boolean isDebugMode() {
        return isActive();
    }

    /**
     * Guards code meant for development only.
     *
     * @throws IllegalStateException outside development mode
     */
    public static void check() {
        if (!isActive()) {
            throw new IllegalStateException("only available in development mode");
        }
    }
}
