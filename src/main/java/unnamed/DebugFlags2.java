package unnamed;

/** Two switches the list dialogs check while laying out. */
final class DebugFlags2 {
    private static boolean flag;
    private static boolean altFlag;

    private DebugFlags2() {
    }

    static boolean isFlagSet() {
        return flag;
    }

    static void setFlag(boolean value) {
        flag = value;
    }

    static boolean isAltFlagSet() {
        return altFlag;
    }
}
