/*
 * Renders a layer's cube map in Java 3D as a sphere of quad tiles plus a nearly transparent
 * outline sphere, both held in a detachable branch under the inherited rootGroup. The constructor
 * builds the outline once. load waits on the fade future and one image future per ProjectionKey,
 * then applyView rebuilds the branch, fills the tiles list and sets each tile's visibility, after
 * which the fade is completed and a render requested. updateTransform aligns tiles and outline
 * with the layer's pose, and release cancels pending work and empties the tile list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import app.image.CacheEntry;
import app.image.Condition;
import app.image.TextureResource;
import geometry.GridPoint;
import geometry.Transform;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple2i;

public class TileView extends Limits implements Condition<Object> {

    /**
     * Serves both as the view radius set in the constructor and as the size given to each
     * TileMesh.
     */
    private static final float DEFAULT_SIZE = 135f;
    public static final long CACHE_TIMEOUT = 10;
    public static final boolean DEBUG = false;
    private static boolean initialized;

    /**
     * Shared by all instances; the static initializer sets it to 25.
     */
    public static int zoomLevel;

    /**
     * Shared by all instances; finishLoad reads it to choose SHOWN or HIDDEN for every tile, and
     * the static initializer resets it to true.
     */
    public static boolean visible = true;

    private static final int GRID_DIVISIONS = 4;
    
    private AtomicLong requestCounter = new AtomicLong();

    /**
     * The 500 initializer is replaced by DEFAULT_SIZE in the constructor; the outline sphere size,
     * the tile scale in rebuildScene and hitTest all derive from it.
     */
    private double radius = 500;

    /**
     * Appended to by buildTiles on each rebuild, given visibility by finishLoad and emptied by
     * release; getTiles hands this same list to the base class.
     */
    final List<QuadTile> tiles = new ArrayList<>();

    /**
     * Built once in the constructor; rebuildScene moves outlineGroup into each new sphereGroup.
     */
    private TransformGroup outlineTransform;
    private BranchGroup outlineGroup;
    /**
     * Stays null until the first rebuildScene, and updateTransform does nothing while it is null.
     */
    private TransformGroup tileGroup = null;

    public static final int MODE_NONE = 0;
    public static final int MODE_PICK = 1;
    public static final int MODE_DRAG = 2;

    /**
     * The branch attached under rootGroup, holding tileGroup and the outline; each rebuild
     * replaces it with a new one.
     */
    private BranchGroup sphereGroup;
    private boolean pickable;
    private Float minScale = 0.5f;
    private Float maxScale = 0.01f;
    private Float maxDistance = 500f;
    private final Tuple2i viewOffset = new GridPoint();

    /**
     * Set true once finishLoad has set the tiles' visibility.
     */
    private boolean ready = false;

    @Override
    protected List<QuadTile> getTiles() {

        return tiles;
    }

    /**
     * Holds whatever setTextureSource last received, null included.
     */
    private TextureResource textureSource;

    public TileView(boolean translucent,
                    DebugFlags debugFlags,
                    Candidate2 layer) {

        super(layer, debugFlags, new ViewSettings(debugFlags));
        // getScene reads the cube map of the layer passed to super, so a missing layer or cube map
        // fails here with a NullPointerException carrying MESSAGES[4].
        Objects.requireNonNull(getScene(), MESSAGES[4]);

        String resRoot = TileMesh.getResourceRoot();

        synchronized (this) {

            radius = DEFAULT_SIZE;

            Appearance a = new Appearance();
            // Filled polygons with back faces culled, and 3-pixel antialiased solid lines.
            a.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_BACK, 0, false));
            a.setLineAttributes(new LineAttributes(3, LineAttributes.PATTERN_SOLID, true));

            // Create the material
            Material m = new Material();
            m.setDiffuseColor(new Color3f(0, 0, 0));
            a.setMaterial(m);

            // In Java 3D a transparency of 1 is fully clear, so 0.999999 leaves the outline all
            // but invisible.
            TransparencyAttributes ta = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.999999f);
            a.setTransparencyAttributes(ta);

            outlineTransform = new TransformGroup();
            // Write access lets updateTransform move the outline after it is live.
            outlineTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            outlineGroup = new BranchGroup();
            // Detach access lets rebuildScene pull the outline out of the previous sphereGroup.
            outlineGroup.setCapability(BranchGroup.ALLOW_DETACH);

            // Sized at Vectors.RADIUS_SCALE times the 135 radius plus 15 units, with 150
            // divisions.
            outlineTransform.addChild(new Sphere((float) (Vectors.RADIUS_SCALE*radius) + 15, 150, a));
            outlineGroup.addChild(outlineTransform);
        }

        try {
            // Overwrites the shared TileMesh resource root whenever ObservableNode has a pool,
            // changing what every later getResourceRoot call returns.
            if (ObservableNode.getPool() != null) {
                TileMesh.setResourceRoot("");
            }
        } catch (NullPointerException e) {
            throw propagate(e);
        }
    }

    @Override
    public synchronized void dispose() {
        release();
    }

    /**
     * Steps run in order: cancel the pending load, call removeFromScene if rootGroup has a parent,
     * then update each tile and clear the list. The inner catches rethrow, so any
     * NullPointerException reaches the outer catch and skips the remaining steps; for example a
     * null rootGroup leaves the tiles uncleared.
     */
    public synchronized void release() {
        try {
            try {
                if (pendingLoad != null) {
                    pendingLoad.cancel(true);
                }
            } catch (NullPointerException e) {
                throw propagate(e);
            }
            try {
                if (this.rootGroup.getParent() != null) {
                    removeFromScene();
                }
            } catch (NullPointerException e) {
                throw propagate(e);
            }
            // update runs on each tile before the list drops it.
            tiles.forEach(QuadTile::update);
            tiles.clear();
        } catch (NullPointerException e) {
            // a missing part ends the release quietly
        }
    }

    @Override
    protected CompletableFuture<Boolean> load(
                ViewSpec viewSpec,
                ImageFormat2 label,
                boolean textureUpdate,
                FadeFuture fadeFuture,
                long timeoutMillis) {

        // Start point for both elapsed-time log entries below.
        final long startTime = System.currentTimeMillis();

        final Candidate2 hd = layer;
        final String root = TileMesh.getResourceRoot();
        final CubeMapTexture imageResource = hd.getCubeMap();

        // Without a cube map the fade future is still completed, and the returned future holds
        // false without loading being set or the stop condition registered.
        if (imageResource == null) {
            try {
                if (fadeFuture != null) fadeFuture.complete();
            } catch (NullPointerException e) {
                throw propagate(e);
            }
            Log.LOGGER.error(TextFormat.format(MESSAGES[0], new Object[]{hd.getName()}));
            return CompletableFuture.completedFuture(false);
        }
        final String name = hd.getName();

        loading = true;

        // Registers this view as a stop condition on the layer; matches decides when it holds.
        hd.addStopCondition(this);

        List<CompletableFuture<?>> all = new ArrayList<>();

        {
            List<CompletableFuture<?>> ag = new ArrayList<>();
            // Utils.futureOf receives the fade future and an already completed false future, and
            // its result leads the wait list.
            CompletableFuture<?> effective = Utils.futureOf(fadeFuture, CompletableFuture.completedFuture(false));
            ag.add(effective);

            // One image future per ProjectionKey for the requested label, so the view waits on
            // every face.
            for (ProjectionKey n : ProjectionKey.values()) {
                ag.add(imageResource.imageFor(n, label).future());
            }

            // applyView runs only once the fade and every face image have completed.
            all.add(Utils.allOf(ag)
                    .thenAccept((ignored) -> {

                        applyView(
                                viewSpec,
                                label,
                                textureUpdate,
                                fadeFuture,
                                hd);

                    }));

        }

        // exceptionally logs the timeout and the error and returns null, so the chain goes on. The
        // async step then completes the fade and requests a render after success and failure
        // alike, and the returned future carries requestRender's result rather than false.
        return Utils.allOf(all)
                .exceptionally(e -> {

                    Log.logElapsed(TextFormat.format(MESSAGES[1], new Object[]{name, timeoutMillis}),
                            startTime);

                    Log.LOGGER.error(TextFormat.format(MESSAGES[2], new Object[]{name, Log.describe(e)}));
                    return null;
                })
                .thenApplyAsync(ignored -> {
                    try {
                        if (fadeFuture != null) fadeFuture.complete();
                    } catch (NullPointerException e) {
                        throw propagate(e);
                    }
                    boolean b = viewer.requestRender();

                    Log.logElapsed(TextFormat.format(MESSAGES[5], new Object[]{name, timeoutMillis}), startTime);

                    return b;
                });
    }

    /**
     * Rebuilds before finishLoad so that the tiles it shows already exist.
     */
    private void applyView(
            ViewSpec viewSpec,
            ImageFormat2 label,
            boolean textureUpdate,
            FadeFuture f,
            Candidate2 h) {

        rebuildScene(h, label);
        finishLoad(viewSpec,
                label,
                textureUpdate,
                f,
                h);
    }

    /** Shows the tiles built for the view, each with its own texture once that is loaded. */
    private void finishLoad(ViewSpec viewSpec,
            ImageFormat2 label,
            boolean textureUpdate,
            FadeFuture fadeFuture,
            Candidate2 station) {
        // Every tile in the list takes the same state from the static visible flag.
        for (QuadTile tile : tiles) {
            tile.setState(visible ? Visibility.SHOWN : Visibility.HIDDEN);
        }
        ready = true;
    }

    private void rebuildScene(Candidate2 hd,
                   ImageFormat2 label) {

        // Example: with the constructor's radius of 135 this is 135 / Vectors.TILE_SCALE.
        final double itemScale = radius / Vectors.TILE_SCALE;

        // The cube map is read again from the layer at call time; without one the method logs
        // MESSAGES[3] and leaves the old branch in place.
        final CubeMapTexture imageResource = hd.getCubeMap();
        try {
            if (imageResource == null) {
                Log.LOGGER.error(TextFormat.format(MESSAGES[3], new Object[]{hd.getName()}));
                return;
            }
        } catch (NullPointerException e) {
            throw propagate(e);
        }

        final BranchGroup sg = sphereGroup; // old branch is reference (to be removed)

        try {
            // A fresh tile group and branch on each rebuild, both in place before buildTiles adds
            // tiles to tileGroup.
            tileGroup = new TransformGroup();

            sphereGroup = new BranchGroup();
            sphereGroup.setCapability(BranchGroup.ALLOW_DETACH);
            tileGroup.setCapability(BranchGroup.ALLOW_DETACH);

            // enable these capabilities to support modifying geometry  at runtime
            tileGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            tileGroup.setPickable(true);

            sphereGroup.addChild(tileGroup);

            buildTiles(label, itemScale, imageResource);

            // Called after buildTiles so the new tileGroup takes the layer's pose; updateTransform
            // returns early only while tileGroup is null.
            updateTransform();

            // The old branch leaves rootGroup only after the new one is complete.
            this.rootGroup.removeChild(sg);

            if (sphereGroup.indexOfChild(outlineGroup) == -1) {
                // outline not part off the scene
                // detach from previous scene
                outlineGroup.detach();
                // detach works through the ALLOW_DETACH capability set in the constructor.
                sphereGroup.addChild(outlineGroup);
            }
        } catch (NullPointerException e) {
            throw propagate(e);
        }

        try {
            // The new branch is attached last, and only if rootGroup does not already hold it.
            if (this.rootGroup.indexOfChild(sphereGroup) == -1) {
                this.rootGroup.addChild(sphereGroup);
            }
        } catch (NullPointerException e) {
            throw propagate(e);
        }
    }

    /**
     * Builds one TileMesh per ProjectionKey and takes nI × nI tiles from each in row-major order,
     * so one build adds the number of keys times nI² tiles; each tile's group goes under tileGroup
     * and the tile into tiles.
     */
    private void buildTiles(ImageFormat2 label, double itemScale, CubeMapTexture imageResource) {
        final String root = TileMesh.getResourceRoot();

        final int nI = imageResource.getGridSize();

        for (ProjectionKey projectionKey : ProjectionKey.values()) {

            final TileMesh tileMesh = new TileMesh(
                    imageResource,
                    projectionKey,
                    DEFAULT_SIZE,
                    this,
                    label
            );

            for (int i = 0; i < nI*nI; ++i) {

                final int index = i;

                // index % nI is the column and index / nI the row: with nI = 4, index 6 gives
                // tileAt(2, 1).
                QuadTile tile = tileMesh.tileAt(index % nI, index / nI);

                tileGroup.addChild(tile.group);

                tiles.add(tile);
            }
        }
    }

    @Override
    public void updateTransform() {
        try {
            if (tileGroup == null) return;
        } catch (NullPointerException e) {
            throw propagate(e);
        }
        // Tiles and outline get the same pose: the layer's orientation turned a quarter turn, with
        // the layer's location as translation, each group through its own Transform3D.
        Transform rotation = layer.getOrientation();

        // rotate by -90 degrees
        Rotations.rotate(rotation, -Math.PI / 2);

        rotation.setTranslation(layer.getLocation().toVector());
        Transform3D t = new Transform3D(rotation);
        tileGroup.setTransform(t);

        Transform3D t2 = new Transform3D(rotation);
        try {
            if (this.outlineTransform != null) this.outlineTransform.setTransform(t2);
        } catch (NullPointerException e) {
            throw propagate(e);
        }

        // Runs on every call that passes the null check, so the texture source follows the
        // viewer's current one.
        setTextureSource(viewer.getTextureSource());
    }

    @Override
    protected boolean isSynchronous() {
        return false;
    }

    @Override
    public boolean matches(CacheEntry<? extends Object> entry) {
        try {
            if (this.rootGroup.isLive()) return true;
            if (isBusy()) return true;
        } catch (NullPointerException e) {
            throw propagate(e);
        }
        return false;
    }

    /**
     * The field keeps the argument even when it is null; only the returned future falls back to
     * TextureResource.getDefault(). Example: null stores null and returns the default's future.
     */
    public CompletableFuture<Texture> setTextureSource(TextureResource textureSource) {

        this.textureSource = textureSource;

        if (textureSource==null) {
            textureSource = TextureResource.getDefault();
        }
        return textureSource.future();
    }

    @Override
    public void onTileAction(TileHandle handle, TileAction action) {

    }

    private void clearOverlay() {
    }

    @Override
    public boolean hitTest(Element2 g, boolean wasUpdate) {
        // radius is narrowed to float for the base hitTestWithin.
        return hitTestWithin(g, (float)radius, wasUpdate);
    }

    @Override
    protected final CubeMapTexture getScene() {
        try {
            return layer != null ? layer.getCubeMap() : null;
        } catch (NullPointerException e) {
            throw propagate(e);
        }
    }

    private Canvas3D getCanvas() {
        return viewer.getCanvas();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * MESSAGES[0] and [3] are formatted with the layer name, [1] and [5] with name and timeout,
     * [2] with name and error description, and [4] is the constructor's null-check text.
     */
    private static final String[] MESSAGES;

    static {

        // Six slots; the second decode call continues at the count the first returns. The block
        // also resets the shared statics.
        String[] decoded = new String[6];
        int count = decode("", 31, 36, decoded, 0);
        decode("", 24, 66, decoded, count);
        MESSAGES = decoded;

        initialized = false;
        zoomLevel = 25;
        visible = true;
    }

    // splits the packed text into length-prefixed segments and unmasks each one
    private static int decode(String packed, int firstLength, int mask, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        // Starting at -1 lets the first increment land on 0 and later increments step over each
        // length character.
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int j = 0;
            do {
                // The key position restarts at 0 in every segment; the do-while touches chars[0]
                // first, so a segment needs at least one character.
                chars[j] ^= mask ^ keyByte(j);
            } while (++j < chars.length);
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            // This character's code is the next segment's length.
            segmentLength = packed.charAt(index);
        }
    }

    /**
     * Same seven-position cycle as in LayerConfig but with its own values, so each class decodes
     * only with its own table.
     */
    private static int keyByte(int position) {
        switch (position % 7) {
            case 0:
                return 58;
            case 1:
                return 106;
            case 2:
                return 104;
            case 3:
                return 47;
            case 4:
                return 118;
            case 5:
                return 16;
            default:
                return 28;
        }
    }

    /**
     * Returns its argument, so throw propagate(e) rethrows the caught exception unchanged.
     */
    private static NullPointerException propagate(NullPointerException exception) {
        return exception;
    }
}
