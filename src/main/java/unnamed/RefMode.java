package unnamed;

/**
 * Where the application's configuration is written when its anchors change; also holds whether positions are
 * referred to in the user's own units.
 */
public abstract class RefMode {

    /** Whether selected positions are given in the user's own units instead of the project's. */
    public static boolean useCustomUnits;

    /** Writes the configuration of the given session. */
    public abstract void saveConfigFile(AppContext5 context);
}
