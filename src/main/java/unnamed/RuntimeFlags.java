package unnamed;

/**
 * The fixed flags that steer some loops and branches of the code: the primary flow is always
 * taken (bounds and nulls are checked before the first step), the secondary one never.
 */
public final class RuntimeFlags {

    private RuntimeFlags() {
    }

    public static boolean isPrimaryFlow() {
        return true;
    }

    public static boolean isSecondaryFlow() {
        return false;
    }

    /** The mode of the secondary flow; 0, as that flow is never taken. */
    public static int getMode() {
        return 0;
    }

    /** Whether the run writes extra detail; it does not. */
    public static boolean isVerbose() {
        return false;
    }

    /** Whether the run is a debug run; it is not. */
    public static boolean isDebug() {
        return false;
    }

    /** The named flags set for this run: none (an empty list, so the loops check their bounds first). */
    public static String[] getFlags() {
        return new String[0];
    }

    /** The flags set for this run; none are, so the extra layout pass is skipped. */
    public static boolean[] current() {
        return null;
    }
}
