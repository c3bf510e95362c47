package unnamed;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The overlay of a 3-D view: the group models (point clouds) drawn over the scene, how they are drawn (mode, point
 * scale, weight, level range) and how long their updates take. Each update tells the view's progress state, whose
 * observers redraw the view.
 */
public class OverlayManager {

    /** While set, no overlay updates its content, so the current one can be looked at from elsewhere. */
    public static final AtomicBoolean FREEZE_UPDATE = new AtomicBoolean(false);

    static final float MIN_SCALE = 0.25f;
    static final float MAX_SCALE = 16f;

    private static volatile boolean showFrustum;
    private static volatile boolean colorizeNodes;

    private final List<GroupModel> features = new ArrayList<>();
    private final Element2 context;
    private final ProgressState progress;
    private final DoubleSummaryStatistics updateTimes = new DoubleSummaryStatistics();
    private final DoubleSummaryStatistics drawTimes = new DoubleSummaryStatistics();

    private UpdateMode updateMode = UpdateMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
    private boolean oldSort;
    private Strategy walkMethod = Strategy.DEFAULT;
    private List<HistogramEntry> histogram = new ArrayList<>();
    private int rangeStart = 0;
    private int rangeEnd = 15;
    private int mode;
    private float scale = 1f;
    private double weight = 1.0;
    private boolean dirty = true;
    private boolean disposed;

    public OverlayManager(List<GroupModel> features, Element2 context, ProgressState progress) {
        this.context = context;
        this.progress = progress;
        if (features != null) {
            setFeatures(features, false);
        }
    }

    public static boolean isShowFrustum() {
        return showFrustum;
    }

    public static void setShowFrustum(boolean show) {
        showFrustum = show;
    }

    public static boolean isColorizeNodes() {
        return colorizeNodes;
    }

    public static void setColorizeNodes(boolean colorize) {
        colorizeNodes = colorize;
    }

    /** Adds the group models that are not shown yet, or shows only these when {@code replace} is set. */
    public synchronized void setFeatures(List<GroupModel> models, boolean replace) {
        if (replace) {
            features.clear();
        }
        for (GroupModel m : models) {
            if (m != null && !features.contains(m)) {
                features.add(m);
            }
        }
        dirty = true;
    }

    public synchronized void removeFeatures(List<GroupModel> models, boolean refresh) {
        if (models != null && features.removeAll(models)) {
            dirty = true;
        }
        if (refresh) {
            update(true);
        }
    }

    /**
     * Brings the overlay up to date, unless it is disposed, frozen or its view not active; the time taken is
     * kept in the update statistics.
     */
    public synchronized void update(boolean active) {
        if (disposed || !active || FREEZE_UPDATE.get()) {
            return;
        }
        long start = System.nanoTime();
        dirty = false;
        if (progress != null) {
            progress.notifyChange();
        }
        updateTimes.accept((System.nanoTime() - start) / 1e6);
    }

    public void updateOverlay() {
        update(true);
    }

    /** Updates the overlay even when nothing changed. */
    public void rebuild() {
        dirty = true;
        update(true);
    }

    /** Asks the view to draw the overlay again; the time taken is kept in the draw statistics. */
    public void repaint() {
        if (disposed) {
            return;
        }
        long start = System.nanoTime();
        if (progress != null) {
            progress.notifyChange();
        }
        drawTimes.accept((System.nanoTime() - start) / 1e6);
    }

    public synchronized void dispose() {
        features.clear();
        disposed = true;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            dirty = true;
        }
    }

    /** Grows or shrinks the point scale by the increment, within its limits; false when it stayed the same. */
    public boolean adjustScale(float increment) {
        float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale + increment));
        if (next == scale) {
            return false;
        }
        scale = next;
        dirty = true;
        return true;
    }

    public void setWeight(double weight) {
        if (this.weight != weight) {
            this.weight = weight;
            dirty = true;
        }
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(UpdateMode updateMode, boolean refresh) {
        this.updateMode = updateMode;
        dirty = true;
        if (refresh) {
            update(true);
        }
    }

    /** How the nodes of the point clouds are walked when the overlay is updated. */
    public Strategy getWalkMethod() {
        return walkMethod;
    }

    public void setWalkMethod(Strategy walkMethod) {
        this.walkMethod = walkMethod;
        dirty = true;
    }

    /** Draws the histogram of the point counts of the overlay, up to the point limit of its view. */
    public HistogramRenderer getRenderer() {
        HistogramRenderer renderer = new HistogramRenderer(0xFF, null, progress == null ? 0L : progress.getLimit());
        renderer.setEntries(histogram);
        return renderer;
    }

    /** Sets the point counts that {@link #getRenderer()} draws. */
    public void setHistogram(List<HistogramEntry> entries) {
        this.histogram = entries == null ? new ArrayList<>() : entries;
    }

    public boolean isOldSort() {
        return oldSort;
    }

    public void setOldSort(boolean oldSort) {
        this.oldSort = oldSort;
        dirty = true;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
        dirty = true;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
        dirty = true;
    }

    public ProgressState getProgress() {
        return progress;
    }

    public DoubleSummaryStatistics getUpdateTimes() {
        return updateTimes;
    }

    public DoubleSummaryStatistics getDrawTimes() {
        return drawTimes;
    }
}
