package unnamed;

/**
 * Whether geometry code runs its extra intersection tests; off for a normal run.
 */
public final class FlowFlags {

    private static volatile boolean set;

    private FlowFlags() {
    }

    public static boolean isSet() {
        return set;
    }

    /** The same as {@link #isSet()}. */
    public static boolean isActive() {
        return isSet();
    }
}
