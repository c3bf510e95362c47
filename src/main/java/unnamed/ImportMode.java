package unnamed;

/**
 * What a transform dialog is opened for: free editing, an import or an export.
 */
public enum ImportMode {
    FREE,
    IMPORT,
    EXPORT;

    /** Names of the modes. */
    public static String[] getDefaults() {
        ImportMode[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].name();
        }
        return names;
    }
}
