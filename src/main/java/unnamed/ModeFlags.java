package unnamed;

/**
 * The mode flags that file readers consult. For a normal run the base mode is 0, so every loop checks
 * its bounds, and the resolve mode is 1, so every value read ends its case.
 */
public final class ModeFlags {

    private static volatile int baseMode = 0;
    private static volatile int resolveMode = 1;

    private ModeFlags() {
    }

    public static int baseMode() {
        return baseMode;
    }

    public static int resolveMode() {
        return resolveMode;
    }
}
