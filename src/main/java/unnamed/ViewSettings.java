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
}
