package unnamed;

/**
 * The flow flags that the path and vector input panels look at; none are set (null) in a normal run.
 */
public final class FlowState {

    private static volatile String[] flags;

    private FlowState() {
    }

    /** The flags in force, or null. */
    public static String[] current() {
        return flags;
    }

    /** A copy of the flags in force, or null. */
    public static String[] snapshot() {
        String[] current = flags;
        return current == null ? null : current.clone();
    }
}
