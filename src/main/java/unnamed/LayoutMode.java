package unnamed;

/**
 * How the sections of a file are laid out: not yet known, stacked vertically or horizontally, split at a
 * size limit, or flat in one run.
 */
public enum LayoutMode {
    UNDEFINED,
    VERTICALLY,
    HORIZONTALLY,
    SIZE_LIMIT,
    FLAT;

    private static volatile int current;

    /** @return the layout mode flag that flow layouts consult; 0 for a normal run */
    public static int current() {
        return current;
    }
}
