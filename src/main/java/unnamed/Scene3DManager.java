/*
 * Keeps a Java 3D scene graph for one Element2 context and one EntityRenderer per Config2 item,
 * and routes picking, bounds, filtering, selection markers and change events to those renderers.
 * The constructor builds a fixed tree of groups, then registers a view for each Config2 among the
 * color scales. It schedules refreshTask every 500 ms on a shared scheduler and starts a worker
 * thread running runUpdateLoop. Listener callbacks find the affected renderer by the element's
 * host or config and forward to it, mostly gated by isActive and by the model's sync mode.
 * itemViews and the sum fields are read from caller threads and from the worker, pendingEvents is
 * guarded by its own monitor, and refreshRequested hands recount requests to the worker.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import geometry.Direction;
import geometry.Point2;
import geometry.TransformMatrix;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BoundingBox;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3i;

/**
 * Models register this instance as their listener in attachModel through fl.addListener(this).
 * Most of the callbacks below only look up the renderer for the event's item and forward the event
 * to it, returning quietly when no renderer exists.
 */
public class Scene3DManager
        implements ItemUpdateListener, ModelChangeListener,
        TaggedValueListener, PairListener, NodeActionHandler,
        ReportListener, KeyHandler, ViewChangeListener {
    /**
     * Created lazily by setOverlayFeatures or replaced by setOverlay; null means no overlay, and
     * hasOverlay checks it before most uses.
     */
    protected OverlayManager overlay;
    /**
     * Created lazily by refreshRenderer on the first refresh outside MANUAL sync; until then
     * hasPanel is false and refreshView skips scheduling.
     */
    protected UpdateScheduler renderer;
    /**
     * Bound to onSettingsChanged and given to both settings and viewState, so notifications from
     * either arrive in one method, which then reacts only to settings.
     */
    private final Observer changeObserver;
    /**
     * Its byte count is added to xSum by runUpdateLoop, and setViewMode writes its state.
     */
    protected final ProgressState settings;
    /**
     * Observed through changeObserver but ignored by onSettingsChanged; refreshRenderer passes it
     * to the UpdateScheduler it creates.
     */
    protected final CounterObservable viewState;
    /**
     * Set once in the static block to 1000 * 100 = 100000.
     */
    public static int maxCount;
    @NotNull2
    private Element2 context;
    /**
     * One renderer per item key. Nearly every method that loops over views walks this map, and
     * runUpdateLoop reads it from the worker thread, so its order is HashMap order and not
     * insertion order.
     */
    private Map<Config2, EntityRenderer> itemViews;
    /**
     * Root of the tree built in the constructor: rootGroup holds sceneTransform, which holds
     * modelGroup for renderer groups and contentGroup for markers, labels, tags, itemsGroup and
     * the cursor subtree.
     */
    private BranchGroup rootGroup;
    private TransformGroup sceneTransform;
    private BranchGroup modelGroup;
    private BranchGroup contentGroup;
    private TransformGroup labelTransform;
    private BranchGroup labelGroup;
    private TransformGroup pickTransform;
    private BranchGroup pickGroup;
    /**
     * Each of the five marker transforms holds a Switch whose child 0 is the marker shape and
     * whose child 1 is empty, so selecting child 1 hides the marker.
     */
    private TransformGroup hoverFaceMarker;
    private TransformGroup selectFaceMarker;
    private TransformGroup hoverEdgeMarker;
    private TransformGroup selectEdgeMarker;
    private TransformGroup selectVertexMarker;
    private BranchGroup tagGroup;
    private TransformGroup tagTransform;
    private BranchGroup itemsGroup;
    /**
     * Final because it is assigned exactly once in the constructor, where it receives
     * cursorTransform and is added under contentGroup.
     */
    private final BranchGroup cursorGroup;
    private TransformGroup cursorTransform;
    private BranchGroup overlayGroup;
    private BranchGroup axisGroup;
    /**
     * Holds the groups passed to setDynamicGroups under one shared transform. Its bounds feed
     * getDynamicBounds and, through it, computeBounds.
     */
    private TransformGroup dynamicTransform;
    /**
     * Totals recomputed by runUpdateLoop: xSum is the settings byte count plus every view center's
     * x, ySum and zSum are the sums of the centers' y and z, and rSum is the sum of style counts.
     */
    private int xSum;
    private int ySum;
    private int zSum;
    private int rSum;
    /**
     * Derived from zSum and rSum after each recount and read by hasContent, so they stay false
     * until the worker's first recount.
     */
    private boolean hasSumZ;
    private boolean hasSumR;
    /**
     * When set and zSum is exactly 1, refreshBounds recomputes bounds even though content exists.
     */
    private boolean forceUpdate;
    /**
     * Set when queueEvent adds an event and cleared when flushPendingEvents takes the batch;
     * callers can poll it through getDirtyFlag.
     */
    private final AtomicBoolean dirty;
    private static final ThreadFactory threadFactory;
    /**
     * A single-thread scheduler shared by every instance of this class; it runs each instance's
     * refreshTask and any event flushing started by queueEvent.
     */
    private static final ScheduledExecutorService scheduler;
    /**
     * Swapped for a fresh list by flushPendingEvents. Because the field itself is reassigned, each
     * synchronized block locks whichever list is current when it starts.
     */
    private ArrayList<TransformPair> pendingEvents;
    final Runnable refreshTask;
    /**
     * Holds the refreshTask schedule from the constructor; queueEvent replaces it with the 50 ms
     * flush schedule only once the stored future is cancelled or done.
     */
    private ScheduledFuture<?> refreshFuture;
    /**
     * Bit mask of eight EventType3 values built in the static block; handle(TypedPair) ignores
     * events that do not match it.
     */
    static final int eventMask;
    /**
     * Per-model GroupHolder with the group built for that model under itemsGroup and an enabled
     * flag that marks the group for rebuilding.
     */
    final Map<DebugFlags, GroupHolder> itemStates;
    /**
     * Handoff flag: markRefreshPending sets it and runUpdateLoop consumes it with compareAndSet,
     * so several requests between two checks lead to a single recount.
     */
    private AtomicBoolean refreshRequested;
    /**
     * Single-thread executor that runs runUpdateLoop from the constructor onward.
     */
    private final ExecutorService worker;
    /**
     * Filled by the static block; its indices select log messages, group and shape names, property
     * keys and the scheduler thread name.
     */
    private static final String[] stringTable;

    /**
     * Asks each view to pick along the ray, converts the hit position with that view's item key,
     * and keeps the hit nearest the ray origin. One path object is shared by every improving
     * candidate, so it collects the node and point of each closer hit in visit order. For example,
     * hits at distances 5 and then 3 leave the second as the result and both in its path. Returns
     * null when no view reports a hit.
     */
    public OctreeItem pickNearest(PickRay pickRay) {
        double bestDistance = Double.MAX_VALUE;
        PickPathImpl path = new PickPathImpl();
        OctreeItem result = null;
        for (Map.Entry<Config2, EntityRenderer> e : itemViews.entrySet()) {
            EntityRenderer value = e.getValue();
            OctreeItem candidate = value.pick(pickRay);
            if (candidate == null) {
                continue;
            }
            Point2 p = Project.convertPoint(candidate.getPosition(), value.getItemKey());
            double distance = Vectors.distance(p, pickRay.ray.origin);
            if (distance < bestDistance) {
                path.add(candidate.getNode());
                path.add(p);
                result = new OctreeItem(candidate, path);
                // The range and tag are copied from the winning candidate onto the new item, which
                // the constructor taking the path does not carry over by itself.
                result.setRange(candidate.getStartValue(), candidate.getEndValue());
                result.tag = candidate.tag;
                bestDistance = distance;
            }
        }
        return result;
    }

    /** The model item that the ray from {@code origin} along {@code direction} hits first; null for none. */
    @Nullable
    public OctreeItem intersect(geometry.Point3 origin, geometry.Vector3 direction) {
        return pickAlongRay(new Point2(origin), new Direction(direction));
    }

    @Nullable
    public OctreeItem pickAlongRay(Point2 origin, Direction direction) {
        boolean flag = DebugFlags.isTraceA();
        PickPathImpl path = new PickPathImpl();
        double bestDist = Double.MAX_VALUE;
        OctreeItem result = null;
        for (Map.Entry<Config2, EntityRenderer> e : itemViews.entrySet()) {
            EntityRenderer v = e.getValue();
            Iterator<? extends Map.Entry<Node2, ?>> iterator = v.getNodeMap().entrySet().iterator();
            // unless the flag is set, the first entry is taken without a hasNext check
            boolean unchecked = !flag;
            while (unchecked || iterator.hasNext()) {
                unchecked = false;
                Node2 key = iterator.next().getKey();
                // Passing null as the middle argument leaves AppContext5 to choose the source
                // frame for the conversion into the view's frame.
                Point2 localOrigin = AppContext5.transformPoint(origin, null, v.getItemKey());
                Direction dir = AppContext5.transformDirection(direction, null, v.getItemKey());
                GeometryRenderer hit = key.pick(localOrigin, dir);
                if (hit == null && flag) {
                    continue;
                }
                double dist = Vectors.distance(hit.toPoint3d(), localOrigin);
                if (dist == Double.NaN) {
                    continue;
                }
                Point2 p = Project.convertPoint(hit.toPoint3d(), v.getItemKey());
                if (dist < bestDist) {
                    path.add(p);
                    result = new OctreeItem(path);
                    bestDist = dist;
                }
            }
        }
        return result;
    }

    public OverlayManager getOverlay() {
        return this.overlay;
    }

    public UpdateScheduler getRenderer() {
        return this.renderer;
    }

    /**
     * Both settings and viewState report here; only changes coming from settings trigger a view
     * update.
     */
    private void onSettingsChanged(Observable o, Object arg) {
        if (o == this.settings) {
            requestViewUpdate();
        }
    }

    /**
     * Marks a recount as pending for the worker thread and, when an AppContext4 is current, fires
     * UPDATE_3DVIEW so that listeners redraw.
     */
    private void requestViewUpdate() {
        markRefreshPending();
        AppContext4 manager = AppContext4.current();
        if (manager != null) {
            manager.fire(EventType.UPDATE_3DVIEW, null);
        }
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isReady() {
        return true;
    }

    public ProgressState getSettings() {
        return this.settings;
    }

    public CounterObservable getViewState() {
        return this.viewState;
    }

    /**
     * With the trace B flag off, the loop stops at the first visible view; with it on, every view
     * is scanned and the result is the same.
     */
    public boolean anyItemVisible() {
        boolean flag = DebugFlags.isTraceB();
        boolean val = false;
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            if (!value.isVisible()) {
                continue;
            }
            val = true;
            if (!flag) {
                break;
            }
        }
        return val;
    }

    /**
     * An item with no view counts as shown; only a view that exists and is hidden gives false.
     */
    public boolean isItemShown(Project fl) {
        EntityRenderer view = this.itemViews.get(fl);
        if (view != null && !view.isVisible()) {
            return false;
        }
        return true;
    }

    /**
     * Read from the context's flags on each call. attachModel, detachModel and several handlers
     * compare against it or call requestRefresh on it.
     */
    @Nullable
    @Deprecated
    public DebugFlags getModel() {
        return this.context.getFlags();
    }

    @NotNull2
    public Element2 getContext() {
        return this.context;
    }

    public BranchGroup getRootGroup() {
        return this.rootGroup;
    }

    public TransformGroup getTagTransform() {
        return this.tagTransform;
    }

    public BranchGroup getItemsGroup() {
        return this.itemsGroup;
    }

    public TransformGroup getCursorTransform() {
        return this.cursorTransform;
    }

    public BranchGroup getOverlayGroup() {
        return this.overlayGroup;
    }

    /**
     * Empties the overlay group that replaceOverlayChild fills.
     */
    public void clearOverlay() {
        this.overlayGroup.removeAllChildren();
    }

    /**
     * Removes every group added through setDynamicGroups, which calls this before adding new ones.
     */
    public void clearDynamic() {
        this.dynamicTransform.removeAllChildren();
    }

    /**
     * A failure while adding is logged and swallowed, so setDynamicGroups goes on with the
     * remaining groups.
     */
    public void addDynamicChild(BranchGroup bg) {
        try{
            dynamicTransform.addChild(bg);
        }catch(Exception x){
            Log.LOGGER.error(stringTable[30]);
            Log.LOGGER.error(Log.stackTraceOf(x));
        }
    }

    /**
     * Detach failures are logged rather than thrown, so callers continue.
     */
    public void detachGroup(BranchGroup bg) {
        try {
            bg.detach();
        } catch (Exception ex) {
            Log.LOGGER.error(stringTable[14]);
            Log.LOGGER.error(Log.stackTraceOf(ex));
        }
    }

    /**
     * Replaces the children of dynamicTransform with the given groups and then sets its transform
     * from matrix. A null matrix leaves the new Transform3D at its default, which is the identity.
     */
    public void setDynamicGroups(Collection<BranchGroup> branchGroups, TransformMatrix matrix) {
        boolean flag = DebugFlags.isTraceA();
        clearDynamic();
        Iterator<BranchGroup> iterator = branchGroups.iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            addDynamicChild(iterator.next());
        }
        Transform3D transform = new Transform3D();
        if (matrix != null) {
            transform.set(matrix);
        }
        this.dynamicTransform.setTransform(transform);
    }

    public void setForceUpdate(boolean val) {
        this.forceUpdate = val;
    }

    public int getXSum() {
        return xSum;
    }

    public int getYSum() {
        return ySum;
    }

    public int getZSum() {
        return zSum;
    }

    public int getRSum() {
        return rSum;
    }

    public AtomicBoolean getDirtyFlag() {
        return this.dirty;
    }

    /**
     * Takes the whole pending list under its lock, puts a fresh list in its place and clears dirty
     * in the same step. Only the last event of the batch reaches handleEvent, so events A, B and C
     * queued within one period lead to a single handleEvent(C). Any Throwable is logged because a
     * scheduled executor stops repeating a task that throws.
     */
    public void flushPendingEvents() {
        try {
            ArrayList<TransformPair> batch = null;
            synchronized (pendingEvents) {
                if (pendingEvents.size() > 0) {
                    batch = pendingEvents;
                    pendingEvents = new ArrayList<TransformPair>();
                    dirty.set(false);
                }
            }
            if (!CollectionUtils.isEmpty(batch)) {
                TransformPair e = batch.get(batch.size() - 1);
                handleEvent(e);
            }
        }catch(Throwable x){
            Log.LOGGER.error(Log.stackTraceOf(x));
        }
    }

    /**
     * The current model is never attached as an extra item. A new holder replaces any earlier one
     * for the same model, and the old holder's group leaves itemsGroup before the new group is
     * built. Only then does this instance start listening to the model.
     */
    public void attachModel(DebugFlags fl) {
        if (fl == getModel()) {
            return;
        }
        GroupHolder gh = new GroupHolder(fl);
        removeItemGroup(itemStates.put(fl, gh));
        updateItemGroup(fl);
        fl.addListener(this);
    }

    /**
     * The current model is ignored. Otherwise the holder is dropped, its group leaves itemsGroup,
     * and listening stops.
     */
    public void detachModel(DebugFlags fl) {
        if (fl == getModel()) {
            return;
        }
        removeItemGroup(itemStates.remove(fl));
        fl.removeListener(this);
    }

    /**
     * A null holder, as when a model is attached for the first time, or a holder with no group
     * yet, leaves the tree unchanged.
     */
    private void removeItemGroup(GroupHolder gh) {
        if (gh == null || gh.group == null) {
            return;
        }
        BranchGroup itemGroup = gh.group;
        itemsGroup.removeChild(itemGroup);
    }

    /**
     * Events outside eventMask are ignored. A matching event marks the owner's holder enabled so
     * that the next updateItemGroup rebuilds it. The model is asked to refresh when the owner is
     * the model itself or already has a group in the scene.
     */
    @Override
    public void handle(TypedPair ev) {
        DebugFlags fl = ev.getOwner();
        if (!ev.matchesFlag(eventMask)) {
            return;
        }
        GroupHolder gh = itemStates.get(fl);
        if (gh != null) {
            gh.enabled = true;
        }
        boolean modelEvent = fl == getModel();
        BranchGroup group = CollectionUtils.mapOr(gh, st -> st.group, null);
        if (modelEvent || group != null) {
            getModel().requestRefresh();
        }
    }

    /**
     * Rebuilds the group of every attached model except the current one. accepts calls it in the
     * PRE_RENDER phase, so changes flagged by handle and markAllStale take effect before drawing.
     */
    private void refreshItems(AppContext4 context) {
        itemStates.forEach((item, state) -> {
            boolean isModel = item == getModel();
            if (!isModel) {
                updateItemGroup(item);
            }
        });
    }

    /**
     * Flags every holder for rebuilding; the groups are rebuilt the next time refreshItems runs.
     */
    public void markAllStale(AppContext4 context) {
        itemStates.forEach((item, state) -> {
            if (state != null) {
                state.enabled = true;
            }
        });
    }

    /**
     * Under the holder's lock, rebuilds when the holder is flagged or has no group yet, passing
     * the old group so buildGroup can return it unchanged. Only when a different group comes back
     * is the old one removed from itemsGroup, if it is still a child, and the new one added. A
     * null result leaves the holder without a group. The flag is cleared whether or not a rebuild
     * happened.
     */
    private void updateItemGroup(DebugFlags fl) {
        GroupHolder gh = itemStates.get(fl);
        if (gh == null) {
            return;
        }
        synchronized (gh) {
            BranchGroup oldGroup = gh.group;
            if (gh.enabled || oldGroup == null) {
                BranchGroup bg = fl.buildGroup(getModel(), oldGroup);
                BranchGroup parent = this.itemsGroup;
                if (bg != oldGroup) {
                    // At this point gh.group still equals oldGroup, and the indexOfChild check
                    // keeps removeChild from being called for a group that already left
                    // itemsGroup.
                    if ((gh.group != null) && (parent.indexOfChild(oldGroup) != -1)) {
                        parent.removeChild(oldGroup);
                    }
                    if (bg != null) {
                        parent.addChild(bg);
                    }
                }
                gh.group = bg;
            }
            gh.enabled = false;
        }
    }

    /**
     * Sets up observers and empty collections first, then schedules refreshTask, then builds the
     * tree before any view exists, so that addItem can attach renderer groups under modelGroup.
     * The worker thread starts last, after every view from the color scales is registered.
     */
    public Scene3DManager(@NotNull2 Element2 context) {
        boolean flag = DebugFlags.isTraceB();
        this.changeObserver = this::onSettingsChanged;
        this.settings = new ProgressState(changeObserver);
        this.viewState = new CounterObservable(changeObserver);
        this.itemViews = new HashMap<Config2, EntityRenderer>();
        this.rootGroup = null;
        this.sceneTransform = null;
        this.modelGroup = null;
        this.contentGroup = null;
        this.labelTransform = null;
        this.labelGroup = null;
        this.pickTransform = null;
        this.pickGroup = null;
        this.hoverFaceMarker = null;
        this.selectFaceMarker = null;
        this.hoverEdgeMarker = null;
        this.selectEdgeMarker = null;
        this.selectVertexMarker = null;
        this.tagGroup = null;
        this.tagTransform = new TransformGroup();
        this.itemsGroup = null;
        this.cursorTransform = null;
        this.xSum = 0;
        this.ySum = 0;
        this.zSum = 0;
        this.rSum = 0;
        this.hasSumZ = false;
        this.hasSumR = false;
        this.forceUpdate = false;
        this.dirty = new AtomicBoolean(false);
        this.pendingEvents = new ArrayList<TransformPair>();
        this.refreshTask = new RefreshTask(this);
        // Starts at once with a 500 ms period on the shared scheduler thread; this future is what
        // queueEvent checks before starting its own flush schedule.
        this.refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, 0L, 500L, TimeUnit.MILLISECONDS);
        this.itemStates = new HashMap<DebugFlags, GroupHolder>();
        this.refreshRequested = new AtomicBoolean(false);
        // A null context is rejected here; isActive, getModel and getContext rely on it.
        this.context = Objects.requireNonNull(context);
        String n = stringTable[2];
        boolean live = true;
        this.rootGroup = SceneUtil.newBranchGroup(n, live);
        String n1 = stringTable[37];
        boolean live1 = true;
        this.sceneTransform = SceneUtil.newTransformGroup(n1, live1);
        // Capabilities are passed as raw ints and must be set before the tree is live, because
        // Java 3D refuses capability changes on live nodes.
        this.sceneTransform.setCapability(18);
        this.rootGroup.addChild(this.sceneTransform);
        String n2 = stringTable[5];
        boolean live2 = true;
        this.modelGroup = SceneUtil.newBranchGroup(n2, live2);
        this.sceneTransform.addChild(this.modelGroup);
        String n3 = stringTable[19];
        boolean live3 = true;
        this.contentGroup = SceneUtil.newBranchGroup(n3, live3);
        this.sceneTransform.addChild(this.contentGroup);
        String n4 = stringTable[32];
        boolean live4 = false;
        this.pickGroup = SceneUtil.newBranchGroup(n4, live4);
        String n5 = stringTable[34];
        boolean liveTransform = false;
        this.pickTransform = SceneUtil.newTransformGroup(n5, liveTransform);
        this.pickGroup.addChild(this.pickTransform);
        this.contentGroup.addChild(this.pickGroup);
        // Hover face marker, the first of five markers built the same way: a TransformGroup under
        // pickTransform holding a Switch with the marker shape at index 0 and an empty slot at
        // index 1.
        TransformGroup group = new TransformGroup(Node2.DEFAULT_CAPS);
        this.hoverFaceMarker = group;
        TransformGroup tg = this.hoverFaceMarker;
        tg.setCapability(18);
        this.pickTransform.addChild(this.hoverFaceMarker);
        Appearance app = Element2.createAppearance(SelectionState.HOVERED, stringTable[22], "", null, null, context, false);
        Shape3D shape = new Shape3D();
        shape.setCapability(15);
        Hull.setLabel(shape, stringTable[35]);
        shape.setAppearance(app);
        // The marker shapes are not pickable, so they do not take part in picks meant for model
        // geometry.
        shape.setPickable(false);
        shape.setUserData(null);
        Switch sw = new Switch();
        sw.setCapability(18);
        sw.addChild(shape);
        sw.addChild(null);
        // Index 1 is the null child, so the marker starts hidden; updateMarkers sets index 1 again
        // to hide it, and SceneUtil.update and applyObject reposition it.
        sw.setWhichChild(1);
        this.hoverFaceMarker.addChild(sw);
        // Select face marker, the same pattern with the SELECTED appearance.
        TransformGroup group1 = new TransformGroup(Node2.DEFAULT_CAPS);
        this.selectFaceMarker = group1;
        TransformGroup tg1 = this.selectFaceMarker;
        tg1.setCapability(18);
        this.pickTransform.addChild(this.selectFaceMarker);
        Appearance app2 = Element2.createAppearance(SelectionState.SELECTED, stringTable[31], "", null, null, context, false);
        Shape3D shape2 = new Shape3D();
        shape2.setCapability(15);
        Hull.setLabel(shape2, stringTable[20]);
        shape2.setAppearance(app2);
        shape2.setPickable(false);
        shape2.setUserData(null);
        Switch sw2 = new Switch();
        sw2.setCapability(18);
        sw2.addChild(shape2);
        sw2.addChild(null);
        sw2.setWhichChild(1);
        this.selectFaceMarker.addChild(sw2);
        // Hover edge marker, with the HOVERED appearance.
        TransformGroup group2 = new TransformGroup(Node2.DEFAULT_CAPS);
        this.hoverEdgeMarker = group2;
        TransformGroup tg2 = this.hoverEdgeMarker;
        tg2.setCapability(18);
        this.pickTransform.addChild(this.hoverEdgeMarker);
        Appearance app3 = Element2.createAppearance(SelectionState.HOVERED, stringTable[13], "", null, null, this.context, false);
        Shape3D shape3 = new Shape3D();
        shape3.setCapability(15);
        Hull.setLabel(shape3, stringTable[20]);
        shape3.setAppearance(app3);
        shape3.setPickable(false);
        shape3.setUserData(null);
        Switch sw3 = new Switch();
        sw3.setCapability(18);
        sw3.addChild(shape3);
        sw3.addChild(null);
        sw3.setWhichChild(1);
        this.hoverEdgeMarker.addChild(sw3);
        // Select edge marker, with the SELECTED appearance.
        TransformGroup group3 = new TransformGroup(Node2.DEFAULT_CAPS);
        this.selectEdgeMarker = group3;
        TransformGroup tg3 = this.selectEdgeMarker;
        tg3.setCapability(18);
        this.pickTransform.addChild(this.selectEdgeMarker);
        Appearance app4 = Element2.createAppearance(SelectionState.SELECTED, stringTable[11], "", null, null, this.context, false);
        Shape3D shape4 = new Shape3D();
        shape4.setCapability(15);
        Hull.setLabel(shape4, stringTable[20]);
        shape4.setAppearance(app4);
        shape4.setPickable(false);
        shape4.setUserData(null);
        Switch sw4 = new Switch();
        sw4.setCapability(18);
        sw4.addChild(shape4);
        sw4.addChild(null);
        sw4.setWhichChild(1);
        this.selectEdgeMarker.addChild(sw4);
        // Select vertex marker; updateSelection places it from a cell or hides it.
        TransformGroup group4 = new TransformGroup(Node2.DEFAULT_CAPS);
        this.selectVertexMarker = group4;
        TransformGroup tg4 = this.selectVertexMarker;
        tg4.setCapability(18);
        this.pickTransform.addChild(this.selectVertexMarker);
        Appearance app5 = Element2.createAppearance(SelectionState.SELECTED, stringTable[4], "", null, null, this.context, false);
        Shape3D shape5 = new Shape3D();
        shape5.setCapability(15);
        Hull.setLabel(shape5, stringTable[27]);
        shape5.setAppearance(app5);
        shape5.setPickable(false);
        shape5.setUserData(null);
        Switch sw5 = new Switch();
        sw5.setCapability(18);
        sw5.addChild(shape5);
        sw5.addChild(null);
        sw5.setWhichChild(1);
        this.selectVertexMarker.addChild(sw5);
        // Label branch: labelGroup holds labelTransform and goes under contentGroup.
        String n6 = stringTable[16];
        boolean live5 = false;
        this.labelGroup = SceneUtil.newBranchGroup(n6, live5);
        String n7 = stringTable[28];
        boolean live6 = false;
        this.labelTransform = SceneUtil.newTransformGroup(n7, live6);
        this.labelGroup.addChild(this.labelTransform);
        this.contentGroup.addChild(this.labelGroup);
        // Tag branch: tagGroup goes under contentGroup, and the tagTransform created here replaces
        // the one assigned earlier in the constructor.
        String n8 = stringTable[6];
        boolean live7 = false;
        this.tagGroup = SceneUtil.newBranchGroup(n8, live7);
        this.contentGroup.addChild(this.tagGroup);
        String n9 = stringTable[29];
        boolean live8 = false;
        this.tagTransform = SceneUtil.newTransformGroup(n9, live8);
        this.tagGroup.addChild(this.tagTransform);
        // itemsGroup receives the groups built by updateItemGroup for attached models.
        String n10 = stringTable[33];
        boolean live9 = true;
        this.itemsGroup = SceneUtil.newBranchGroup(n10, live9);
        this.contentGroup.addChild(this.itemsGroup);
        // Cursor subtree: cursorGroup holds cursorTransform, which in turn carries the axis group
        // with dynamicTransform and the overlay group.
        String n11 = stringTable[10];
        boolean live10 = true;
        this.cursorGroup = SceneUtil.newBranchGroup(n11, live10);
        String n12 = stringTable[17];
        boolean live11 = true;
        this.cursorTransform = SceneUtil.newTransformGroup(n12, live11);
        this.cursorGroup.addChild(this.cursorTransform);
        this.contentGroup.addChild(this.cursorGroup);
        String n13 = stringTable[36];
        boolean live12 = true;
        this.axisGroup = SceneUtil.newBranchGroup(n13, live12);
        String n14 = stringTable[24];
        boolean live13 = true;
        this.dynamicTransform = SceneUtil.newTransformGroup(n14, live13);
        this.dynamicTransform.setCapability(17);
        this.dynamicTransform.setCapability(18);
        this.axisGroup.addChild(this.dynamicTransform);
        this.cursorTransform.addChild(this.axisGroup);
        String n15 = stringTable[15];
        boolean live14 = true;
        this.overlayGroup = SceneUtil.newBranchGroup(n15, live14);
        this.cursorTransform.addChild(this.overlayGroup);
        // Every Config2 among the AppContext5 color scales gets a view now, with no replace, no
        // clear and no filter list.
        Iterator<?> iterator = AppContext5.getInstance().getColorScales().stream().filter(Config2.class::isInstance).iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            addItem((Config2) iterator.next(), false, false, null);
        }
        // A dedicated thread runs runUpdateLoop from here on; no code in this class shuts the
        // executor down.
        this.worker = Executors.newSingleThreadExecutor();
        this.worker.submit(this::runUpdateLoop);
        if (ObservableNode.getPool() != null) {
            DebugFlags.setTrace(!flag);
        }
    }

    /**
     * Polls about once a second. When a refresh was requested it zeroes the sums, totals them over
     * all views and calls refreshStats on each. For example, a settings byte count of 5 and two
     * views centered at (1,2,3) and (4,0,-3), with style counts 2 and 0, give xSum 10, ySum 2,
     * zSum 0 and rSum 2, so hasSumZ is false and hasSumR is true.
     */
    private void runUpdateLoop() {
        boolean flag = DebugFlags.isTraceA();
        // The outer loop catches and logs exceptions, then resumes, so the worker thread keeps
        // running after a failed pass.
        while (true) {
            try {
                while (true) {
                    if (refreshRequested.compareAndSet(true, false)) {
                        xSum = ySum = zSum = rSum = 0;
                        if (settings != null) {
                            xSum += settings.getByteCount();
                        }
                        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
                        boolean unchecked = !flag;
                        while (unchecked || iterator.hasNext()) {
                            unchecked = false;
                            EntityRenderer view = iterator.next().getValue();
                            Point3i center = view.getCenter();
                            xSum += center.x;
                            ySum += center.y;
                            zSum += center.z;
                            rSum += view.getStyleCount();
                            view.refreshStats();
                        }
                        hasSumZ = zSum > 0;
                        hasSumR = rSum > 0;
                        if (flag) {
                            continue;
                        }
                    }
                    // The sleep follows each check, so a request made just after a check waits up
                    // to a second before it is counted.
                    Thread.sleep(1000L);
                }
            } catch (Exception ex) {
                Log.LOGGER.error(stringTable[25]);
                Log.LOGGER.error(Log.stackTraceOf(ex));
            }
        }
    }

    /**
     * A plain map lookup; it does not create a view, unlike forConfig.
     */
    public EntityRenderer getItemView(ColorScale p) {
        return this.itemViews.get(p);
    }

    /** The view of the project's items, added to the scene when it has none yet. */
    public EntityRenderer forConfig(Config2 config) {
        EntityRenderer view = getItemView(config);
        if (view == null) {
            addItem(config, false, false, null);
            view = getItemView(config);
        }
        return view;
    }

    /**
     * Lets a PovWindow model react first. Then it either creates or refreshes the given item's
     * view or, for a null item, refreshes all views. With replace, pending work is flushed and the
     * renderer scheduled. The clear flag decides whether the visible filter list is applied.
     */
    public void addItem(Config2 item, boolean replace, boolean clear, List<FilterItem> visible) {
        boolean flag = DebugFlags.isTraceA();
        DebugFlags fl = getModel();
        if (fl instanceof PovWindow) {
            PovWindow tf = (PovWindow) fl;
            tf.onLocatorChanged();
        }
        if (item != null) {
            addItemView(item, clear, visible);
            if (!flag) {
                updateAllItems(clear, visible);
            }
        } else {
            updateAllItems(clear, visible);
        }
        if (replace) {
            refreshItemView(item);
        }
    }

    /**
     * The boolean decides whether the visible filter list is applied to each view before it
     * refreshes.
     */
    private void updateAllItems(boolean replace, List<FilterItem> visible) {
        boolean flag = DebugFlags.isTraceA();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            if (replace) {
                view.applyFilterItems(visible);
            }
            view.refreshItem();
        }
    }

    /**
     * computeIfAbsent with a function returning null records no mapping, so here it acts as a
     * lookup. A missing view is created, stored, and has its branch group, if any, attached under
     * modelGroup. Both new and existing views then refresh.
     */
    private void addItemView(Config2 item, boolean clear, List<FilterItem> visible) {
        EntityRenderer view = itemViews.computeIfAbsent(item, (key) -> null);
        if (view == null) {
            view = new EntityRenderer(item, this);
            itemViews.put(item, view);
            if (view.getBranchGroup() != null) {
                modelGroup.addChild(view.getBranchGroup());
            }
        }
        view.refreshItem();
        if (clear) {
            view.applyFilterItems(visible);
        }
    }

    /**
     * Flushes the named item's view, which must exist in itemViews, then every view, and finally
     * schedules the renderer with a view update.
     */
    private void refreshItemView(Config2 item) {
        boolean flag = DebugFlags.isTraceA();
        if (item != null) {
            EntityRenderer view = itemViews.get(item);
            view.flushPending();
            if (flag) {
                refreshRenderer(true);
                return;
            }
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view2 = iterator.next().getValue();
            view2.flushPending();
        }
        refreshRenderer(true);
    }

    public void handleEvent(TransformPair pair) {
    }

    /**
     * Appends the event and sets dirty under the list's lock. A 50 ms flush schedule is started
     * only when refreshFuture is null, cancelled or done. lazySet publishes dirty without a full
     * fence, so readers may see it slightly later.
     */
    public void queueEvent(TransformPair pair) {
        synchronized (pendingEvents) {
            synchronized (refreshFuture) {
                 if (refreshFuture == null) {
                    refreshFuture = scheduler.scheduleAtFixedRate(this::flushPendingEvents, 0L, 50L, TimeUnit.MILLISECONDS);
                } else if (refreshFuture.isCancelled() || refreshFuture.isDone()) {
                    refreshFuture = scheduler.scheduleAtFixedRate(this::flushPendingEvents, 0L, 50L, TimeUnit.MILLISECONDS);
                }
            }
            pendingEvents.add(pair);
            dirty.lazySet(true);
        }
    }

    /**
     * Each view paints into the same Graphics2D in map iteration order, so later views draw over
     * earlier ones.
     */
    public void paintItems(Graphics2D gg) {
        boolean flag = DebugFlags.isTraceA();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            view.paint(gg);
        }
    }

    /**
     * An inactive context or an item without a view ends the call; otherwise the item's view
     * clears its states.
     */
    public void invalidateItem(Project item) {
        boolean flag = DebugFlags.isTraceA();
        if (!isActive()) {
            return;
        }
        if (item != null) {
            EntityRenderer view = itemViews.get(item);
            if (view == null) {
                return;
            }
            view.clearStates();
            if (flag) {
                return;
            }
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view3 = iterator.next().getValue();
            view3.clearStates();
        }
    }

    /**
     * Returns the first non-null hit in map iteration order rather than the nearest one; null when
     * no view reports a node at (x, y).
     */
    public Node2 pickElement(int x, int y) {
        boolean flag = DebugFlags.isTraceA();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            Node2 fd = view.pickAt(x, y);
            if (fd != null) {
                return fd;
            }
        }
        return null;
    }

    /**
     * Unions each view's valid bounds and, when asked, the dynamic bounds. The result is a new
     * Bounds even when nothing valid was found, so callers check it with Bounds.isValid.
     */
    public Bounds computeBounds(boolean visibleOnly, boolean includeDynamic) {
        boolean traceA = DebugFlags.isTraceA();
        Bounds bounds = new Bounds();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !traceA;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            Bounds bounds2 = view.computeBounds(visibleOnly, false);
            if (Bounds.isValid(bounds2)) {
                bounds.union(bounds2);
            }
        }
        if (includeDynamic) {
            Bounds bounds3 = getDynamicBounds();
            if (Bounds.isValid(bounds3)) {
                bounds.union(bounds3);
            }
        }
        return bounds;
    }

    /**
     * Null when dynamicTransform has no children or when reading its bounds throws. Otherwise the
     * result spans the lower and upper corners of a BoundingBox built from the group's bounds.
     */
    public Bounds getDynamicBounds() {
        if (dynamicTransform.numChildren() == 0) {
            return null;
        }
        BoundingBox bounds = null;
        Bounds res = null;
        try {
            bounds = new BoundingBox(dynamicTransform.getBounds());
            Point2 p1 = new Point2();
            bounds.getLower(p1);
            Point2 p2 = new Point2();
            bounds.getUpper(p2);
            res = new Bounds();
            res.include(p1);
            res.include(p2);
        } catch (Exception ex) {
            Log.LOGGER.error(stringTable[12]);
            Log.LOGGER.error(Log.stackTraceOf(ex));
        }
        return res;
    }

    /**
     * Same union as computeBounds, but each view is given the BoundsOption and dynamic groups are
     * left out.
     */
    public Bounds computeBoundsWith(boolean visibleOnly, BoundsOption node) {
        boolean traceB = DebugFlags.isTraceB();
        Bounds bounds = new Bounds();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = traceB;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            Bounds bounds2 = view.computeBoundsWith(visibleOnly, node);
            if (Bounds.isValid(bounds2)) {
                bounds.union(bounds2);
            }
        }
        return bounds;
    }

    /**
     * Starts with a fixed prefix and the context label, then appends each view's non-null
     * description on its own line.
     */
    public String describeItems(boolean nodes, boolean selected, boolean pendingNodes, boolean filters) {
        boolean traceA = DebugFlags.isTraceA();
        String s = stringTable[3];
        String res = s + getContext().getLabel();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !traceA;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            String data = value.describe(nodes, selected, pendingNodes, filters);
            if(data != null){
                res += "\n" + data;
            }
        }
        return res;
    }

    /**
     * Stops early when the context is inactive or when CollectionUtils reports the list empty;
     * otherwise every view receives the same type list.
     */
    public void applyFilter(List<Integer> types) {
        boolean flag = DebugFlags.isTraceB();
        if (!isActive()) {
            return;
        }
        if (CollectionUtils.isEmpty(types)) {
            return;
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            view.applyFilter(types);
        }
    }

    /**
     * Resets the states of every view while the context is active.
     */
    public void clearStates() {
        boolean flag = DebugFlags.isTraceB();
        if (!isActive()) {
            return;
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            value.resetStates();
        }
    }

    /**
     * A null group is ignored. Otherwise the group goes under contentGroup next to the markers and
     * labels.
     */
    public void addContent(BranchGroup bg) {
        if (bg != null) {
            this.contentGroup.addChild(bg);
        }
    }

    public void addNode(BaseShape2 shape) {
        addContent(shape.getNode());
    }

    /**
     * Uses the PRE_RENDER phase as the point to rebuild stale model groups, and returns false for
     * every phase.
     */
    @Override
    public boolean accepts(RenderPhase phase) {
        if (phase == RenderPhase.PRE_RENDER) {
            refreshItems(AppContext4.current());
        }
        return false;
    }

    /**
     * Routes to the view of the node's host; false when the node is null or its host has no view.
     */
    public boolean applyFeature(SceneObject node) {
        if (node == null) {
            return false;
        }
        EntityRenderer view = itemViews.get(node.getHost());
        if (view == null) {
            return false;
        } else {
            return view.applyFeature(node);
        }
    }

    /**
     * Forwards to the view of the element's host after a debug log line; a null element or a
     * missing view ends the call.
     */
    @Deprecated
    public void notifyModified(Node2 element, Change change, boolean flag, ActionKind refreshMode) {
        if (element == null) {
            return;
        }
        EntityRenderer view = itemViews.get(element.getHost());
        if (view == null) {
            return;
        } else {
            Log.LOGGER.debug(stringTable[7]);
            view.notifyModified(element, change, flag, refreshMode);
        }
    }

    /**
     * Only sets the flag; the recount happens on the worker thread within about a second.
     */
    public void markRefreshPending() {
        this.refreshRequested.set(true);
    }

    /**
     * Forwards the three booleans to every view. When off is true, the five marker switches here
     * are also set to their empty child and their user data cleared.
     */
    public void updateMarkers(boolean hide, boolean off, boolean clear) {
        boolean flag = DebugFlags.isTraceB();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            value.updateMarkers(hide, off, clear);
        }
        if (off) {
            if (this.hoverFaceMarker.numChildren() > 0 && (Switch) this.hoverFaceMarker.getChild(0) != null) {
                Switch sw = (Switch) this.hoverFaceMarker.getChild(0);
                sw.setWhichChild(1);
                sw.setUserData(null);
            }
            if (this.selectFaceMarker.numChildren() > 0 && (Switch) this.selectFaceMarker.getChild(0) != null) {
                Switch sw = (Switch) this.selectFaceMarker.getChild(0);
                sw.setWhichChild(1);
                sw.setUserData(null);
            }
            if (this.hoverEdgeMarker.numChildren() > 0 && (Switch) this.hoverEdgeMarker.getChild(0) != null) {
                Switch sw = (Switch) this.hoverEdgeMarker.getChild(0);
                sw.setWhichChild(1);
                sw.setUserData(null);
            }
            if (this.selectEdgeMarker.numChildren() > 0 && (Switch) this.selectEdgeMarker.getChild(0) != null) {
                Switch sw = (Switch) this.selectEdgeMarker.getChild(0);
                sw.setWhichChild(1);
                sw.setUserData(null);
            }
            if (this.selectVertexMarker.numChildren() > 0 && (Switch) this.selectVertexMarker.getChild(0) != null) {
                Switch sw = (Switch) this.selectVertexMarker.getChild(0);
                sw.setWhichChild(1);
                sw.setUserData(null);
            }
        }
    }

    /**
     * True when zSum, rSum or xSum is positive; ySum is not considered. All of them are zero
     * before the worker's first recount.
     */
    public boolean hasContent() {
        if (hasSumZ) {
            return true;
        } else if (hasSumR) {
            return true;
        } else if (xSum > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides while holding the itemViews monitor. Unless flag is true, only VIEW3D mode
     * continues, and existing content stops the call except when forceUpdate is set and zSum is
     * exactly 1. For example, zSum 4 with forceUpdate still returns because hasContent is true,
     * while zSum 1 with forceUpdate proceeds. The bounds include dynamic groups and are applied to
     * the context only when valid.
     */
    @Deprecated
    public void refreshBounds(boolean flag) {
        if (!isActive()) {
            return;
        }
        synchronized (itemViews) {
            if (!flag) {
                if (getModel().getViewMode() != ViewMode.VIEW3D) {
                    return;
                }
                if ((!forceUpdate || zSum != 1) && hasContent()) {
                    return;
                }
            }
            Bounds info = computeBounds(false, true);
            if (!Bounds.isValid(info)) {
                return;
            } else {
                Element2 context2 = getContext();
                context2.setBounds(info, null, true);
                return;
            }
        }
    }

    /**
     * An item without a view is ignored; otherwise the set and the event choice go to that view.
     */
    public void setItemSelection(Set<Node2> set, Project item, boolean triggerEvent) {
        EntityRenderer view = itemViews.get(item);
        if (view == null) {
            return;
        }
        view.setItemSelection(set, triggerEvent);
    }

    /**
     * Null for an item without a view.
     */
    @Deprecated
    public Set<Entity2> getItemSelection(Project item) {
        EntityRenderer view = itemViews.get(item);
        if(view == null){
            return null;
        }
        return view.getNodeSet();
    }

    /**
     * Reapplies each view's pending flag through setFlag with false, then asks the model to
     * refresh.
     */
    public void syncAllItems() {
        boolean flag = DebugFlags.isTraceB();
        if (!isActive()) {
            return;
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            view.setFlag(view.getPendingFlag(), false);
        }
        if (getModel() != null) {
            getModel().requestRefresh();
        }
    }

    /**
     * The item argument does not narrow anything: the whole view refreshes without auto zoom.
     */
    public void refreshAfterChange(Project item) {
        if (!isActive()) {
            return;
        } else {
            refreshView(false);
        }
    }

    /**
     * The named item's view gets the filter first. If it is missing, or the trace A flag is off,
     * every view then gets the filter.
     */
    public void applyItemFilter(Project item, List<FilterItem> visible) {
        boolean flag = DebugFlags.isTraceA();
        EntityRenderer view = this.itemViews.get(item);
        if (view != null) {
            view.applyItemFilter(visible);
            if (flag) {
                return;
            }
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            value.applyItemFilter(visible);
        }
    }

    /**
     * Hands the same type list to every view while the context is active.
     */
    public void applyFilterTypes(List<Integer> objectTypes) {
        boolean flag = DebugFlags.isTraceA();
        if (!isActive()) {
            return;
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            view.applyFilterTypes(objectTypes);
        }
    }

    /**
     * Synchronized on this instance. An item without a view is ignored; otherwise its view's
     * visibility is set.
     */
    public synchronized void setItemFlag(Project item, boolean flag) {
        EntityRenderer renderer = itemViews.get(item);
        if (renderer == null) {
            return;
        }
        renderer.setVisible(flag);
    }

    /**
     * Null when the item has no view.
     */
    @Deprecated
    public NodeGroup getItemFeature(GroupModel flag, Project item) {
        EntityRenderer view = itemViews.get(item);
        return view == null ? null : view.getFeature(flag);
    }

    /**
     * Creates the overlay on first use with no initial features, then sets the features. A view
     * update is requested only when refresh is true.
     */
    public void setOverlayFeatures(List<GroupModel> features, boolean refresh) {
        if (this.overlay == null) {
            this.overlay = new OverlayManager(null, this.context, this.settings);
        }
        this.overlay.setFeatures(features, true);
        if (refresh) {
            requestViewUpdate();
        }
    }

    /**
     * Requests a view update when refresh is true, even if no overlay exists.
     */
    public void removeOverlayFeatures(List<GroupModel> flags, boolean refresh) {
        if (this.overlay != null) {
            this.overlay.removeFeatures(flags, refresh);
        }
        if (refresh) {
            requestViewUpdate();
        }
    }

    /**
     * Does nothing while the context is inactive or no overlay exists; otherwise it updates the
     * overlay and requests a view update.
     */
    public void refreshOverlay() {
        if (!isActive()) {
            return;
        }
        if (overlay == null) {
            return;
        }
        this.overlay.update(true);
        requestViewUpdate();
    }

    /**
     * Disposes any existing overlay before building one from the edge loop's model alone; a null
     * loop leaves no overlay. Afterward it registers changeObserver with settings.
     */
    public void setOverlay(EdgeLoop edgeLoop) {
        if (!isActive()) {
            return;
        }
        if (this.overlay != null) {
            this.overlay.dispose();
        }
        this.overlay = edgeLoop != null ? new OverlayManager(Arrays.asList(new GroupModel[]{edgeLoop.getModel()}), getContext(), settings) : null;
        settings.addObserver(changeObserver);
    }

    /**
     * The new state goes to settings, whose observer requests a view update, and the view then
     * refreshes without auto zoom.
     */
    public void setViewMode(int flag) {
        settings.setState(flag);
        refreshView(false);
    }

    /**
     * MANUAL sync skips the refresh; otherwise the view refreshes, optionally zooming, and every
     * view refreshes all its content.
     */
    public void updateIfAuto(boolean autoZoom) {
        if (getModel().getSyncMode() == SyncMode.MANUAL) {
            return;
        } else {
            refreshView(autoZoom);
            refreshEachItem();
        }
    }

    /**
     * Calls refreshAll on every view while the context is active.
     */
    public void refreshEachItem() {
        boolean flag = DebugFlags.isTraceB();
        if (!isActive()) {
            return;
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            value.refreshAll();
        }
    }

    /**
     * Each of these three private helpers builds a one-element type list holding 3202. This one
     * passes it to applyStyleTypes, while the two below pass it to setStyleTypes.
     */
    private void applyDefaultStyle() {
        boolean flag = DebugFlags.isTraceB();
        if (!isActive()) {
            return;
        }
        List<Integer> types = new ArrayList<Integer>();
        types.add(3202);
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            view.applyStyleTypes(types);
        }
    }

    /**
     * Same list of type 3202, passed to each view's setStyleTypes.
     */
    private void clearDefaultStyle() {
        boolean flag = DebugFlags.isTraceA();
        if (!isActive()) {
            return;
        }
        List<Integer> types = new ArrayList<Integer>();
        types.add(3202);
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            view.setStyleTypes(types);
        }
    }

    /**
     * Same list and call as clearDefaultStyle; only the DebugFlags method read at the start
     * differs.
     */
    private void resetDefaultStyle() {
        boolean flag = DebugFlags.isTraceB();
        if (!isActive()) {
            return;
        }
        List<Integer> types = new ArrayList<Integer>();
        types.add(3202);
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer view = iterator.next().getValue();
            view.setStyleTypes(types);
        }
    }

    /**
     * With autoZoom on an unlocked context, unions each view's bounds transformed by that view's
     * transform and hands the total to the context. When that succeeds the method ends without
     * touching the overlay or the renderer. Otherwise the overlay updates and the renderer
     * schedules an update, when each exists.
     */
    public void refreshView(boolean autoZoom) {
        boolean b = DebugFlags.isTraceB();
        if (!isActive()) {
            return;
        }
        boolean flag = false;
        if (autoZoom && !context.isLocked()) {
            Bounds totalBounds = new Bounds();
            Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
            boolean unchecked = b;
            while (unchecked || iterator.hasNext()) {
                unchecked = false;
                EntityRenderer value = iterator.next().getValue();
                Bounds bounds = value.computeBounds(true);
                if (Bounds.isValid(bounds)) {
                    totalBounds.union(bounds.transformBy(value.getTransform()));
                }
            }
            if (Bounds.isValid(totalBounds)) {
                context.setBounds(totalBounds, null, false);
                flag = true;
            }
        }
        if (!flag) {
            if (hasOverlay()) {
                this.overlay.update(isActive());
            }
            if (hasPanel()) {
                this.renderer.scheduleUpdate();
            }
        }
    }

    public boolean hasOverlay() {
        if (this.overlay != null) {
            return true;
        }
        return false;
    }

    public boolean hasPanel() {
        if (this.renderer != null) {
            return true;
        }
        return false;
    }

    /**
     * Unlike its neighbors this does not check hasOverlay, so an overlay must exist before it is
     * called.
     */
    public void setOverlayMode(int flag) {
        this.overlay.setMode(flag);
    }

    /**
     * False when there is no overlay; otherwise the overlay's own result.
     */
    public boolean adjustOverlayScale(float increment) {
        if (hasOverlay()) {
            return this.overlay.adjustScale(increment);
        }
        return false;
    }

    public void setOverlayWeight(double weight) {
        if (hasOverlay()) {
            this.overlay.setWeight(weight);
        }
    }

    /**
     * Moves the selection markers to item and the hover markers to pick, hiding the hover markers
     * first when an item is selected. A non-null cell places the vertex marker at the cell's
     * transform; without a cell the vertex marker is hidden.
     */
    public void updateSelection(Node2 item, Node2 pick, Group2 cell) {
        boolean flag = DebugFlags.isTraceB();
        SceneUtil.update(item, cell, this.selectFaceMarker, this.selectEdgeMarker, getModel());
        if (item != null) {
            SceneUtil.hide(this.hoverFaceMarker);
            SceneUtil.hide(this.hoverEdgeMarker);
        }
        SceneUtil.update(pick, cell, this.hoverFaceMarker, this.hoverEdgeMarker, getModel());
        if (cell != null) {
            if (cell == null) {
                return;
            } else {
                SceneUtil.applyObject(cell.getTransform(), cell.getHost(), this.selectVertexMarker, getModel(), cell);
                if (!flag) {
                    return;
                }
            }
        }
        SceneUtil.hide(this.selectVertexMarker);
    }

    /**
     * Reads three flags from the current AppContext3 and applies them through updateMarkers;
     * without a current AppContext3 nothing changes.
     */
    public void syncFromState() {
        AppContext3 root = AppContext3.current();
        if (root == null) {
            return;
        }
        updateMarkers(root.getWireframeFlag(), root.getAxisFlag(), root.getLabelFlag());
    }

    /**
     * Calls reset on every view, whether or not the context is active.
     */
    public void resetAllItems() {
        boolean flag = DebugFlags.isTraceB();
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            value.reset();
        }
    }

    /**
     * The guarded methods in this class stop early when the context reports itself unavailable.
     */
    public boolean isActive() {
        return getContext().isAvailable();
    }

    /**
     * Dispatches an element change by kind. Matrix, selection-index, appearance and structure
     * changes find the view by the element's host; the other cases use its config. The three
     * drawn-on cases act only when the model's view mode matches and sync is not MANUAL.
     */
    @Override
    public void handle(ChangeKind2 event) {
        boolean flag = DebugFlags.isTraceA();
        if (!isActive()) {
            return;
        }
        Node2 elem = event.getElement();
        if (elem == null) {
            return;
        } else {
            switch (event.getChange()) {
                case MATRIX_MODIFIED: {
                    // Matrix changes pass MATRIX_MODIFIED explicitly, while the drawn-on cases
                    // below pass a null change.
                    EntityRenderer item6 = itemViews.get(elem.getHost());
                    if (item6 == null) {
                        return;
                    }
                    item6.notifyModified(elem, Change.MATRIX_MODIFIED, false, null);
                    if (flag) {
                        return;
                    }
                }
                case DRAWN_ON_TOP_VIEW_MODIFIED: {
                    if (getModel().getViewMode() != ViewMode.TOP_VIEW) {
                        return;
                    }
                    if (getModel().getSyncMode() == SyncMode.MANUAL) {
                        return;
                    }
                    EntityRenderer item5 = getItemView(elem.getConfig());
                    if (item5 == null) {
                        return;
                    }
                    item5.notifyModified(elem, null, false, null);
                    if (flag) {
                        return;
                    }
                }
                case DRAWN_ON_POV_MODIFIED: {
                    if (getModel().getViewMode() != ViewMode.POV) {
                        return;
                    }
                    if (getModel().getSyncMode() == SyncMode.MANUAL) {
                        return;
                    }
                    EntityRenderer item4 = getItemView(elem.getConfig());
                    if (item4 == null) {
                        return;
                    }
                    item4.notifyModified(elem, null, false, null);
                    if (flag) {
                        return;
                    }
                }
                case DRAWN_ON_3D_MODIFIED: {
                    if (getModel().getViewMode() != ViewMode.VIEW3D) {
                        return;
                    }
                    if (getModel().getSyncMode() == SyncMode.MANUAL) {
                        return;
                    }
                    EntityRenderer item3 = getItemView(elem.getConfig());
                    if (item3 == null) {
                        return;
                    }
                    item3.notifyModified(elem, null, false, null);
                    if (flag) {
                        return;
                    }
                }
                case SRC_LOCATOR_NAME_MODIFIED:
                case TRANSPARENCY_MODIFIED: {
                    EntityRenderer item7 = getItemView(elem.getConfig());
                    if (item7 == null) {
                        return;
                    }
                    // True is passed as the flag argument for locator-name and transparency
                    // changes, where the drawn-on cases pass false.
                    item7.notifyModified(elem, null, true, null);
                    if (flag) {
                        return;
                    }
                }
                case NAME_MODIFIED:
                case COMMENTS_MODIFIED: {
                    EntityRenderer item10 = getItemView(elem.getConfig());
                    if (item10 == null) {
                        return;
                    }
                    // Name and comment edits only need the element's label redrawn.
                    item10.refreshLabel(elem);
                    if (flag) {
                        return;
                    }
                }
                case SELECTED_VERTEX_INDEX_MODIFIED:
                case APPEARANCE_MODIFIED: {
                    EntityRenderer item8 = itemViews.get(elem.getHost());
                    if (item8 == null) {
                        return;
                    }
                    // A one-element set, so setFlag applies to this element only.
                    Set<Node2> nodes = new HashSet<Node2>();
                    nodes.add(elem);
                    item8.setFlag(nodes, true);
                    if (flag) {
                        return;
                    }
                }
                case STRUCTURE_MODIFIED:
                case RECALCULATE_SHAPE:
                case SPECIFIC_DATA_MODIFIED: {
                    EntityRenderer renderer = itemViews.get(elem.getHost());
                    if (renderer == null) {
                        return;
                    }
                    // ActionKind.NOP is given as the refresh mode for structure, shape and
                    // specific-data changes.
                    renderer.notifyModified(elem, null, false, ActionKind.NOP);
                    if (flag) {
                        return;
                    }
                }
                case ITEM_DELETED: {
                    EntityRenderer item9 = getItemView(elem.getConfig());
                    if (item9 == null) {
                        return;
                    }
                    // The view drops the element first; the model refresh then brings the scene up
                    // to date.
                    item9.removeItem(elem, null);
                    if (getModel() == null) {
                        return;
                    }
                    getModel().requestRefresh();
                    if (flag) {
                        return;
                    }
                }
                case DISPLAY_OVERLAY_NAME_MODIFIED:
                case DISPLAY_OVERLAY_COMMENTS_MODIFIED:
                case RECALCULATE_OVERLAY_SHAPE: {
                    EntityRenderer item11 = getItemView(elem.getConfig());
                    if (item11 == null) {
                        return;
                    }
                    // Overlay name, comment and shape changes invalidate only this node in its
                    // view.
                    item11.invalidateNode(elem);
                    if (flag) {
                        return;
                    }
                    Log.LOGGER.error(stringTable[9]);
                    return;
                }
                case DISPLAY_DISTANCE_THRESHOLD_MODIFIED:
                    Log.LOGGER.error(stringTable[9]);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Additions and moves re-notify the target's view, removals remove the target, and group-level
     * changes and structure resets refresh the view. Matrix changes drive settings on the owner's
     * view. Any exception is logged rather than passed back to the event source.
     */
    @Override
    public void onModelChange(ModelChangeEvent e) {
        try{
            boolean flag = DebugFlags.isTraceB();
            if (!isActive()) {
                return;
            } else if (e == null) {
                return;
            } else {
                switch (e.getType()) {
                    case ITEM_ADDED:
                    case ITEM_MOVED: {
                        // The target cases need a non-null target, sync not set to MANUAL, and a
                        // view for the target's config.
                        Node2 fd = e.getTarget();
                        if (fd == null) {
                            return;
                        }
                        if (getModel().getSyncMode() == SyncMode.MANUAL) {
                            return;
                        }
                        EntityRenderer item6 = getItemView(fd.getConfig());
                        if (item6 == null) {
                            return;
                        }
                        item6.notifyModified(fd, null, false, null);
                        if (!flag) {
                            return;
                        }
                    }
                    case ITEM_REMOVED: {
                        Node2 fd = e.getTarget();
                        if (fd == null) {
                            return;
                        }
                        if (getModel().getSyncMode() == SyncMode.MANUAL) {
                            return;
                        }
                        EntityRenderer item1 = getItemView(fd.getConfig());
                        if (item1 == null) {
                            return;
                        }
                        item1.removeItem(fd, null);
                        if (!flag) {
                            return;
                        }
                    }
                    case GROUP_ADDED:
                    case GROUP_REMOVED:
                    case GROUP_DRAWN_MODIFIED:
                    case GROUPS_REMOVED: {
                        if (getModel().getSyncMode() == SyncMode.MANUAL) {
                            return;
                        }
                        refreshView(false);
                        if (!flag) {
                            return;
                        }
                    }
                    case MATRIX_MODIFIED: {
                        Settings3 mm = e.getOwner();
                        if (mm == null) {
                            return;
                        }
                        // AppContext5.keyOf turns the owner into the key of itemViews.
                        EntityRenderer item5 = itemViews.get(AppContext5.keyOf(mm));
                        if (item5 == null) {
                            return;
                        }
                        // BEGIN applies the settings, MIDDLE applies the event to them, and END
                        // and ABORT remove them and refresh the view; any other level deletes
                        // them.
                        switch (e.getLevel()) {
                            case BEGIN:
                                item5.applySettings(mm.getKey());
                                if (!flag) {
                                    break;
                                }
                            case MIDDLE:
                                item5.applySettingsEvent(mm.getKey(), e);
                                if (!flag) {
                                    break;
                                }
                            case END:
                            case ABORT:
                                item5.removeSettings(mm.getKey());
                                refreshView(false);
                                if (!flag) {
                                    break;
                                }
                            default:
                                item5.deleteSettings(mm.getKey());
                                break;
                        }
                        // After the settings step, markers are resynced from the current state and
                        // the model is refreshed.
                        syncFromState();
                        if (getModel() == null) {
                            return;
                        }
                        getModel().requestRefresh();
                        if (!flag) {
                            return;
                        }
                    }
                    case GROUP_MODIFIED: {
                        Settings3 item3 = e.getOwner();
                        if (item3 == null) {
                            return;
                        }
                        // Group changes refresh only when the owner's item has a view.
                        if (itemViews.get(AppContext5.keyOf(item3)) == null) {
                            return;
                        }
                        refreshView(false);
                        syncFromState();
                        if (getModel() == null) {
                            return;
                        }
                        getModel().requestRefresh();
                        if (!flag) {
                            return;
                        }
                    }
                    case STRUCTURE_MODIFIED: {
                        Settings3 item9 = e.getOwner();
                        if (item9 == null) {
                            return;
                        }
                        if (itemViews.get(AppContext5.keyOf(item9)) == null) {
                            return;
                        }
                        refreshView(false);
                        if (!flag) {
                            return;
                        }
                    }
                    case GROUP_COLOR_MODIFIED: {
                        List<?> groups = e.getGroups();
                        if (groups == null) {
                            return;
                        }
                        // Collects every element of the changed groups into one set; an empty set
                        // ends the call.
                        final Set<Node2> nodes = new HashSet<Node2>();
                        Iterator<?> iterator = groups.iterator();
                        boolean unchecked = flag;
                        while (unchecked || iterator.hasNext()) {
                            unchecked = false;
                            ((Group2) iterator.next()).forEach(elem -> nodes.add(elem));
                        }
                        if (CollectionUtils.isEmpty(nodes)) {
                            return;
                        }
                        Config2 item = null;
                        // The view is looked up from the config of one element of the set, so all
                        // collected nodes go to that element's item.
                        for (Node2 fd : nodes) {
                            if (item != null && !flag) {
                                break;
                            }
                            item = fd.getConfig();
                        }
                        EntityRenderer item2 = this.itemViews.get(AppContext5.keyOf((Object) item));
                        if (item2 == null) {
                            return;
                        }
                        new ClearTask(this, item2, nodes).execute();
                        if (!flag) {
                            return;
                        }
                        refreshView(false);
                        return;
                    }
                    case STRUCTURE_RESET: {
                        refreshView(false);
                        return;
                    }
                    default:
                        return;
                }
            }
        }catch(Exception ex){
            Log.LOGGER.error(stringTable[23]);
            Log.LOGGER.error(Log.stackTraceOf(ex));
        }
    }

    /**
     * Nothing happens in MANUAL sync. Otherwise the UpdateScheduler is created on first use with
     * the context and viewState, an update is scheduled, and with flag a view update is also
     * requested.
     */
    private void refreshRenderer(boolean flag) {
        if (getModel().getSyncMode() == SyncMode.MANUAL) {
            return;
        } else {
            if (renderer == null) {
                renderer = new UpdateScheduler(this.getContext(), this.viewState);
            }
            renderer.scheduleUpdate();
            if (flag) {
                requestViewUpdate();
            }
        }
    }

    /**
     * Used by the tagged-value callbacks that act. Each guard returns quietly: inactive context,
     * null key, or an item with no view.
     */
    private void markItemRefresh(Config2 item) {
        if (!isActive()) {
            return;
        }
        if (item == null) {
            return;
        }
        EntityRenderer renderer = itemViews.get(item);
        if (renderer == null) {
            return;
        }
        renderer.markRefresh();
    }

    /**
     * The tagged-value callbacks with empty bodies ignore those events; only expand, remove,
     * rename, update, refresh and show reach markItemRefresh.
     */
    @Override
    public void onCreate(TaggedValue e) {
    }

    @Override
    public void onDestroy(TaggedValue e) {
    }

    @Override
    public void onOpen(TaggedValue e) {
    }

    @Override
    public void onClose(TaggedValue e) {
    }

    @Override
    public void onSelect(TaggedValue e) {
    }

    @Override
    public void onDeselect(TaggedValue e) {
    }

    @Override
    public void onExpand(TaggedValue e) {
        markItemRefresh(AppContext5.keyOf(e.getOwner()));
    }

    @Override
    public void onCollapse(TaggedValue e) {
    }

    @Override
    public void onAdd(TaggedValue e) {
    }

    @Override
    public void onRemove(TaggedValue e) {
        markItemRefresh(AppContext5.keyOf(e.getOwner()));
    }

    @Override
    public void onRename(TaggedValue e) {
        markItemRefresh(AppContext5.keyOf(e.getOwner()));
    }

    @Override
    public void onMove(TaggedValue e) {
    }

    @Override
    public void onUpdate(TaggedValue e) {
        markItemRefresh(AppContext5.keyOf(e.getOwner()));
    }

    @Override
    public void onRefresh(TaggedValue e) {
        markItemRefresh(AppContext5.keyOf(e.getOwner()));
    }

    @Override
    public void onShow(TaggedValue e) {
        markItemRefresh(AppContext5.keyOf(e.getOwner()));
    }

    @Override
    public void onHide(TaggedValue e) {
    }

    @Override
    public void onLoad(TaggedValue e) {
    }

    @Override
    public void onSave(TaggedValue e) {
    }

    @Override
    public void onLock(TaggedValue e) {
    }

    @Override
    public void onUnlock(TaggedValue e) {
    }

    @Override
    public void onSelectionAdded(Event2 e) {
    }

    @Override
    public void onSelectionRemoved(Event2 e) {
    }

    @Override
    public void onLayoutChanged(ModelChangeEvent e) {
    }

    /**
     * Flushes pending work in the view of the event's owner; a null event or a missing view ends
     * the call.
     */
    @Override
    public void onFileOpened(RefreshEvent e) {
        if (e == null) {
            return;
        }
        EntityRenderer renderer = getItemView(e.getOwner());
        if (renderer == null) {
            return;
        }
        renderer.flushPending();
    }

    @Override
    public void onDocumentClosed(Event2 e) {
    }

    /**
     * Reads a layout list from the event properties; missing properties or a missing list end the
     * call. Three boolean properties are set to false, one of them read first, and a true value
     * there schedules the renderer. The layout is then applied to the model and a view update
     * requested.
     */
    @Override
    public void onLayoutRestored(ModelChangeEvent e) {
        if (!isActive()) {
            return;
        } else {
            PropertyMap properties = e.getProperties();
            List<?>  gruop = properties != null ? (List<?>) properties.get(stringTable[26]) : null;
            if (gruop == null) {
                return;
            }
            properties.set(stringTable[18], false);
            boolean val = properties.getBoolean(stringTable[21], false);
            properties.set(stringTable[21], false);
            properties.set(stringTable[1], false);
            if (val) {
                refreshRenderer(true);
            }
            getModel().setLayout(gruop, true);
            requestViewUpdate();
        }
    }

    public void updateOverlay() {
        if (this.hasOverlay()) {
            this.overlay.updateOverlay();
        }
    }

    /**
     * SELECTION_CHANGED passes the event's two item lists to each view's updateLayout and
     * refreshes the model. HOVER_CHANGED wraps the event's first and second nodes in lists, which
     * stay empty for null, and passes those. Kinds other than these two return at once. Both paths
     * resync markers from the current state first.
     */
    @Override
    public void onViewChange(ViewChangeEvent event) {
        boolean flag = DebugFlags.isTraceA();
        if (!isActive()) {
            return;
        }
        ViewEventType type = event.getKind();
        switch (type) {
            case SELECTION_CHANGED: {
                syncFromState();
                Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
                boolean unchecked = !flag;
                while (unchecked || iterator.hasNext()) {
                    unchecked = false;
                    EntityRenderer value = iterator.next().getValue();
                    if (value == null && flag) {
                        continue;
                    }
                    value.updateLayout(event.getFirstItems(), event.getSecondItems());
                }
                if (getModel() != null) {
                    getModel().requestRefresh();
                    if (!flag) {
                        break;
                    }
                }
                return;
            }
            case HOVER_CHANGED:
                break;
            default:
                return;
        }
        syncFromState();
        List<Node2> nodes1 = new ArrayList<Node2>();
        if (event.getFirst() != null) {
            nodes1.add(event.getFirst());
        }
        List<Node2> nodes2 = new ArrayList<Node2>();
        if (event.getSecond() != null) {
            nodes2.add(event.getSecond());
        }
        Iterator<Map.Entry<Config2, EntityRenderer>> iterator = itemViews.entrySet().iterator();
        boolean unchecked = !flag;
        while (unchecked || iterator.hasNext()) {
            unchecked = false;
            EntityRenderer value = iterator.next().getValue();
            if (value == null && flag) {
                continue;
            }
            value.updateLayout(nodes1, nodes2);
        }
    }

    /**
     * Synchronized on this instance. It leaves targetGroup as the only child of the overlay group;
     * when it was already a child, an error is logged before all children are removed and the
     * group is re-added.
     */
    public synchronized void replaceOverlayChild(@NotNull2 NodeAction userData) {
        BranchGroup branchGroup = getOverlayGroup();
        BranchGroup targetGroup = userData.group;
        int index = branchGroup.indexOfChild(targetGroup);
        if (index != -1) {
            Log.LOGGER.error(stringTable[8] + targetGroup.getName());
        }
        branchGroup.removeAllChildren();
        branchGroup.addChild(targetGroup);
    }

    @Deprecated
    public void setLegacyFlag(boolean flag) {
    }

    static {
        // Fills the 38-entry stringTable before anything else in this block runs, because the
        // thread factory reads stringTable[0] when the scheduler creates its thread.
        String[] strings = new String[38];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001d';
        int position = -1;
        decode:
        while (true) {
            int key = 78;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int count = chars.length;
                int charIndex = 0;
                // each char is XOR-ed with the key and a seven-entry table
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 105;
                            break;
                        case 1:
                            mask = 40;
                            break;
                        case 2:
                            mask = 14;
                            break;
                        case 3:
                            mask = 51;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 77;
                            break;
                        default:
                            mask = 28;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < count);
                // Interning makes equal table entries share one String instance.
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break decode;
                    default:
                        strings[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decode;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = ' ';
                        position = -1;
                        break;
                }
                key = 109;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        stringTable = strings;
        maxCount = 1000 * 100;
        // Threads of the shared scheduler are named from stringTable[0] and, as plain new Threads,
        // inherit daemon status from the thread that creates them.
        threadFactory = (Runnable r) -> {
            Thread t = new Thread(r);
            t.setName(stringTable[0]);
            return t;
        };
        // Created once per class, so every instance's refresh and flush tasks share one thread and
        // run one at a time.
        scheduler = Executors.newSingleThreadScheduledExecutor(threadFactory);
        // Eight EventType3 values are combined by CollectionUtils.maskOf; handle(TypedPair) drops
        // events that match none of them.
        eventMask = CollectionUtils.maskOf(new EventType3[]{
                        EventType3.EVT_TYPE_FADED_IN,
                        EventType3.EVT_TYPE_FOV_CHANGE,
                        EventType3.EVT_TYPE_OPEN,
                        EventType3.EVT_TYPE_CLOSE,
                        EventType3.EVT_TYPE_PICK,
                        EventType3.EVT_TYPE_MOUSEPOS_CHANGE,
                        EventType3.EVT_TYPE_FINISHED,
                        EventType3.EVT_TYPE_ORIENT_CHANGE
                });
    }
}
