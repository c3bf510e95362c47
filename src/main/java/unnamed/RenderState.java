/*
 * Holds the view state a renderer reads: registered LayerListeners, settings, zoom, viewport, the
 * target format and two Candidate2 references. The constructor and update set these the same way:
 * the primary becomes the given configuration's parent when it has one, and the secondary is
 * derived from the configuration itself. getMatrix and getLabel prefer the secondary and fall back
 * to an identity transform and an empty string. A static debug flag drives the tracing, alternate,
 * default and release queries.
 */
package unnamed;

import javax.swing.event.EventListenerList;

public class RenderState {
    private final EventListenerList listeners = new EventListenerList();

    public void addListener(final LayerListener listener) {
        // Listeners are stored under LayerListener.class, the same key getListeners reads, so the
        // returned array holds the listeners added here.
        this.listeners.add(LayerListener.class, listener);
    }

    public void removeListener(final LayerListener listener) {
        this.listeners.remove(LayerListener.class, listener);
    }

    public LayerListener[] getListeners() {
        return this.listeners.getListeners(LayerListener.class);
    }

    private ObjectProperties settings = new ObjectProperties();

    public ObjectProperties getSettings() {
        return this.settings;
    }

    private double zoom = 1.0;
    private int[] viewport = null;
    private Candidate2 primaryGw = null;
    private Candidate2 secondaryGw = null;
    private ImageFormat2 target;
    /**
     * Identity 4x4 transform, returned by getMatrix while there is no secondary.
     */
    private geometry.Transform matrix = new geometry.Transform(new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0});

    private static boolean debug;

    static {
        if (isDebug()) {
            setDebug(true);
        }
    }

    public Candidate2 getPrimaryGw() {
        return primaryGw;
    }

    public Candidate2 getSecondaryGw() {
        return secondaryGw;
    }

    public String getLabel() {
        // The secondary's title, or an empty string without one.
        if (secondaryGw != null) {
            return secondaryGw.getTitle();
        }
        return "";
    }


    public void report(String message, boolean detailed) {
        // Logs the fixed text built in the static block below.
        Log.Log.error(label);
    }

    private static final String label;

    static {
        // decodes the message logged by report
        char[] chars = "".toCharArray();
        int key = 103;
        int i = 0;
        do {
            int id;
            // The second operand cycles through seven values by position and is combined with the
            // key for each character.
            switch (i % 7) {
                case 0:
                    id = 118;
                    break;
                case 1:
                    id = 11;
                    break;
                case 2:
                    id = 43;
                    break;
                case 3:
                    id = 57;
                    break;
                case 4:
                    id = 103;
                    break;
                case 5:
                    id = 28;
                    break;
                default:
                    id = 21;
            }
            chars[i] = (char) (chars[i] ^ (key ^ id));
            i++;
        } while (i < chars.length);

        label = new String(chars).intern();
    }

    /** The ground point (x, z) the view is focused on: the place of its primary locator; null without one. */
    public java.awt.geom.Point2D getFocus() {
        geometry.Point3 location = primaryGw == null ? null : primaryGw.getLocation();
        // Projects onto the ground plane: the 3D x and z become the 2D x and y.
        return location == null ? null : new java.awt.geom.Point2D.Double(location.x, location.z);
    }

    public double getZoom() {
        return zoom;
    }

    public int[] getViewport() {
        return viewport;
    }

    public RenderState(Candidate2 config, ImageFormat2 target, String color, boolean frame) {
        this.target = target;
        primaryGw = config;
        // The secondary is derived from the configuration as passed, not from this parent.
        if (primaryGw != null && primaryGw.getParent() != null) primaryGw = primaryGw.getParent();
        this.secondaryGw = Candidate2.derive(config, frame);
    }

    public void update(Candidate2 config, String color, boolean frame, ImageFormat2 target) {
        // Mirrors the constructor, replacing the target and both references.
        this.target = target;
        this.primaryGw = config;
        if (primaryGw != null && primaryGw.getParent() != null) primaryGw = primaryGw.getParent();

        this.secondaryGw = Candidate2.derive(config, frame);
    }

    public geometry.Transform getMatrix() {
        // The secondary's transform replaces the stored identity whenever a secondary exists.
        if (secondaryGw == null) return matrix;
        return secondaryGw.getMatrix();
    }

    public void reset() {
        if (secondaryGw == null) return;
    }


    public static void setDebug(boolean debug) {
        RenderState.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Whether the renderers trace their choices: in debug mode. */
    public static boolean isTracing() {
        return isDebug();
    }

    /** Whether the renderers take their alternate (tracing) paths: when tracing. */
    public static boolean isAlternate() {
        return isTracing();
    }

    /** Whether the renderers take their default paths. */
    public static boolean isDefault() {
        return !isAlternate();
    }

    public static boolean isRelease() {
        // Always the opposite of isDebug, so it agrees with isDefault.
        return !isDebug();
    }
}
