package unnamed;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jogamp.java3d.BranchGroup;

import geometry.Point3;

/**
 * The renderer of a point-of-view window: shows the image of one locator (its {@link #layer}) around the camera of
 * its viewer, in a scene group of its own that the window attaches to its 3-D scene. Subclasses build the geometry;
 * this class runs the loads, keeps their state and hands their end on to the viewer.
 */
public abstract class Limits {

    /** Whether a renderer is enabled when nothing else is known. */
    public static final boolean DEFAULT_FLAG = false;

    /** The smallest extent an item box is given along an axis. */
    public static final double MIN_SIZE = 0.001;

    /** The upper bound of the renderers' integer settings (image spacing and offset). */
    public static final int MAXIMUM = 100;

    /** The time a load is waited for, when it is not run asynchronously. */
    public static final long LOAD_TIMEOUT_MILLIS = 30000;

    /** Whether views animate while no renderer is loaded. */
    public static boolean animatedByDefault = false;

    /** Whether renderers are updated after each frame of their viewer. */
    public static boolean postRenderEnabled = true;

    protected static final String[] MESSAGES = {
            "No image for {0}",
            "Loading {0} took longer than {1} ms",
            "Loading {0} failed: {1}",
            "No image to build the scene of {0}",
            "A renderer needs a scene",
            "Loaded {0} (allowed {1} ms)"
    };

    protected final Candidate2 layer;

    protected final DebugFlags viewer;

    protected ViewSettings settings;

    /** The group this renderer puts its geometry in. */
    protected final BranchGroup rootGroup;

    /** The group the window attaches to its scene; the same as {@link #rootGroup}. */
    public final BranchGroup sceneGroup;

    /** The load running now, if any. */
    protected CompletableFuture<Boolean> pendingLoad;

    protected volatile boolean loading;

    private volatile boolean complete;

    private final boolean animated = animatedByDefault;

    private boolean cameraTracking = true;

    protected Limits(Candidate2 layer, DebugFlags viewer, ViewSettings settings) {
        this.layer = layer;
        this.viewer = viewer;
        this.settings = settings;
        this.rootGroup = new BranchGroup();
        this.rootGroup.setCapability(BranchGroup.ALLOW_DETACH);
        this.rootGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        this.rootGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        this.rootGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        this.sceneGroup = rootGroup;
    }

    protected abstract List<QuadTile> getTiles();

    public abstract void dispose();

    /**
     * Loads the image of the view given, fading out with {@code fadeFuture} if there is one; the future tells
     * whether the view could be shown.
     */
    protected abstract CompletableFuture<Boolean> load(ViewSpec viewSpec, ImageFormat2 format, boolean textureUpdate,
                                                       FadeFuture fadeFuture, long timeoutMillis);

    /** Brings the placement of the geometry up to date with the locator. */
    public abstract void updateTransform();

    /** Whether loads must end before {@link #load(ViewSpec, ImageFormat2, boolean, FadeFuture)} returns. */
    protected abstract boolean isSynchronous();

    /** The image this renderer shows. */
    protected abstract CubeMapTexture getScene();

    public abstract void onTileAction(TileHandle handle, TileAction action);

    /** Whether the given view's camera is where this renderer's image can be seen from. */
    public abstract boolean hitTest(Element2 view, boolean wasUpdate);

    public boolean isEnabled() {
        return DEFAULT_FLAG;
    }

    /**
     * Starts loading the view: waits for the load unless {@code async} is set and the renderer allows it; tells the
     * viewer when it ends. Returns the milliseconds spent here.
     */
    public long load(ViewSpec viewSpec, ImageFormat2 format, boolean async, FadeFuture fadeFuture) {
        long start = System.currentTimeMillis();
        CompletableFuture<Boolean> previous = pendingLoad;
        if (previous != null && !previous.isDone()) {
            previous.cancel(true);
        }
        complete = false;
        loading = true;
        CompletableFuture<Boolean> future = load(viewSpec, format, true, fadeFuture, LOAD_TIMEOUT_MILLIS);
        pendingLoad = future;
        future.whenComplete((shown, error) -> {
            loading = false;
            complete = error == null && Boolean.TRUE.equals(shown);
            if (complete) {
                viewer.onViewLoaded(viewSpec, format, this, fadeFuture);
            }
            if (viewer instanceof PovWindow window) {
                window.onRenderFinished(this);
            }
        });
        if (!async || isSynchronous()) {
            try {
                future.get(LOAD_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException | TimeoutException e) {
                Log.LOGGER.error(Log.describe(e));
            }
        }
        return System.currentTimeMillis() - start;
    }

    /** Whether a load is running. */
    public boolean isBusy() {
        return loading;
    }

    /** Whether the last load ended with the image shown. */
    public boolean isComplete() {
        return complete;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setCameraTracking(boolean cameraTracking) {
        this.cameraTracking = cameraTracking;
    }

    /** Turns the geometry back to the station's own orientation. */
    public void resetRotation() {
        updateTransform();
    }

    /** Forgets the state of the last load, so the next one starts over. */
    public void reset() {
        complete = false;
    }

    /** Called before each frame of the viewer. */
    public void preRender() {
        if (cameraTracking) {
            updateTransform();
        }
    }

    /**
     * Called after each frame of the viewer (or when its view changed, {@code force}); true when the renderer still
     * wants frames, that is while it loads or animates.
     */
    public boolean update(Element2 view, boolean force) {
        if (force) {
            updateTransform();
        }
        return loading || animated;
    }

    /** Starts loading the textures of the image ahead of their use. */
    public void prefetch() {
        CubeMapTexture scene = getScene();
        if (scene != null) {
            scene.prepare();
        }
    }

    /** Takes the viewer's render settings and places the geometry again. */
    public void applyOptions(ViewSettings options) {
        if (options != null) {
            settings = options;
        }
        updateTransform();
    }

    /** The locator was moved or changed: the geometry follows it. */
    public void onLocatorUpdated(UpdateSource source, UpdateKind kind) {
        updateTransform();
    }

    /** Ends the running load and takes the geometry out of the scene. */
    public void release() {
        CompletableFuture<Boolean> load = pendingLoad;
        if (load != null) {
            load.cancel(true);
        }
        removeFromScene();
    }

    /** Takes the scene group out of the scene it is in. */
    protected void removeFromScene() {
        if (rootGroup.getParent() != null) {
            rootGroup.detach();
        }
    }

    /** Whether the eye of the view is within {@code radius} of the locator. */
    protected boolean hitTestWithin(Element2 view, float radius, boolean wasUpdate) {
        if (view == null || layer == null) {
            return false;
        }
        Point3 eye = view.getEyePosition(null);
        Point3 location = layer.getLocation();
        if (eye == null || location == null) {
            return false;
        }
        return eye.distance(location) <= radius;
    }
}
