package unnamed;

/**
 * Tuning values of the point cloud drawing that the graph settings set: how far points may go behind
 * the surface in front of them, how much neighbouring points overlap, and whether the point size
 * follows the tangent of the view angle.
 */
public final class RenderFlags {
    private static volatile double goBehind;
    private static volatile double overlap;
    private static volatile boolean byTan;

    private RenderFlags() {
    }

    public static double goBehind() {
        return goBehind;
    }

    public static void setGoBehind(double value) {
        goBehind = value;
    }

    public static double overlap() {
        return overlap;
    }

    public static void setOverlap(double value) {
        overlap = value;
    }

    public static boolean byTan() {
        return byTan;
    }

    public static void setByTan(boolean value) {
        byTan = value;
    }
}
