package unnamed;

/**
 * The settings of manual moves by key: the amount of one move (negative moves the other way,
 * 0 while unset) and whether the view moves in steps or smoothly.
 */
public final class ManualSettings {
    private static double value;
    private static Mode mode = Mode.MANUAL;

    private ManualSettings() {
    }

    public static double getValue() {
        return value;
    }

    public static void setValue(double amount) {
        value = amount;
    }

    public static Mode getMode() {
        return mode;
    }

    public static Mode mode() {
        return getMode();
    }

    public static void setMode(Mode newMode) {
        mode = newMode;
    }
}
