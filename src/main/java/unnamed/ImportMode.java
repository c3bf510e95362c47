package unnamed;

/**
 * What a transform dialog is opened for: free editing, an import or an export.
 */
public enum ImportMode {
    FREE,
    IMPORT,
    EXPORT;

    /** Default labels; none are set unless a caller registers them. */
    private static String[] defaults;

    public static String[] getDefaults() {
        return defaults;
    }
}
