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

    /** The amount of one move, as the scale the settings keep. */
    public static float getScale() {
        return (float) value;
    }

    /** The move mode as the level the settings keep: its position among the modes. */
    public static double getLevel() {
        return mode.ordinal();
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
