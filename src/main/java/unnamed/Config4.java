package unnamed;

/** Tuning values of the tools, shared by the tools and their settings panels. */
public final class Config4 {

    private Config4() {
    }

    /** The number of beams (3 to 10 in the settings panel). */
    public static int beamCount = 5;

    /** The raycast ratio (0.05 to 1). */
    public static float raycastRatio = 0.25f;

    /** The delta (0.1 to 1). */
    public static float delta = 0.5f;

    /** The depth limit of the breadth-first search (1 to 50). */
    public static int bfsLimit = 10;

    /** The delay between recomputing, in seconds (the panel shows it in milliseconds, 0 to 10). */
    public static float recomputeDelay = 0.005f;

    /** Below this, two coordinates count as equal. */
    public static final double EPSILON = 1e-6;
}
