package unnamed;

/**
 * The render settings of one viewer, handed to the renderers that draw into it.
 */
public class ViewSettings {

    private final DebugFlags viewer;

    /** How the viewer follows its locator. */
    public final LocatorOptions options = new LocatorOptions();

    public ViewSettings(DebugFlags viewer) {
        this.viewer = viewer;
    }

    /** The range and the scale the item views are drawn with (set from the item panel's tool bar). */
    private static volatile double range = 1.0;
    private static volatile double scale = 1.0;

    public static double getRange() {
        return range;
    }

    public static void setRange(double value) {
        range = value;
    }

    public static double getScale() {
        return scale;
    }

    public static void setScale(double value) {
        scale = value;
    }
}
