/*
 * Connects the main window's menu actions to the model and to background workers. The constructor
 * adds a key dispatcher to the current keyboard focus manager. It also adds a scheduler listener
 * that posts each job's result to the progress view, and an event listener that takes DELETE_ITEMS
 * payloads out of their groups. Most actions read the current Config2 from AppContext3, collect
 * axes, clusters or cloud points from it, and hand them to a worker started with execute() on the
 * app's progress panel. regroupItems instead builds joints in place, and groupItemsByNearest only
 * logs. The two panels are static and built once by setupWindows.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import geometry.Direction;
import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;
import javafx.util.Pair;

public class MainWindowController {

    /**
     * Set once by the constructor; every action reaches the session, event dispatch and progress
     * panel through it.
     */
    AppContext2 app = null;
    private DialogState handler = null;
    public static final int hotkeyPrimary = KeyEvent.VK_W;
    public static final int hotkeySecondary = KeyEvent.VK_Q;

    /**
     * Static, so all controllers share the same two panels; the static initializer sets them to
     * null and setupWindows builds them on first call.
     */
    static GraphSettingsPanel mainWindow;
    static HistogramView sideWindow;

    public MainWindowController(AppContext2 app) {
        this.app = app;
        
        // Each constructed controller adds its own dispatcher, reporter and listener, and nothing
        // here removes them, so building a second controller doubles every handler.
        installKeyDispatcher();
        TaskScheduler.addListener(new ResultReporter());
        // The cast gives the method reference its target type as an AppContext4.EventListener, so
        // deleteItems receives every event and filters by type itself.
        app.register((AppContext4.EventListener) MainWindowController::deleteItems);
    }

    /** Takes the items that the builds and fits replaced (a DELETE_ITEMS event) out of their groups. */
    private static boolean deleteItems(EventType type, Object data) {
        // Any other event type, or a payload that is not a collection, is ignored; items that are
        // not Node2 or have no group are skipped.
        if (type == EventType.DELETE_ITEMS && data instanceof java.util.Collection) {
            for (Object item : (java.util.Collection<?>) data) {
                if (item instanceof Node2 && ((Node2) item).getGroup() != null) {
                    ((Node2) item).getGroup().removeItem((Node2) item);
                }
            }
        }
        // Returns true for every event, whether or not it did anything with it.
        return true;
    }

    /** Shows what the scheduler's jobs report, as they report it, in the session's status bar. */
    static class ResultReporter extends AbstractHandler {
        @Override
        public void handle(EventArgs event) {
            ResultBase result = event.getSession();
            // A job that reports no session adds nothing to the progress view.
            if (result != null) {
                AppContext5.getInstance().getProgressView().add(new RawMessage(result.describe()), 3, null);
            }
        }
    }
    
    private void installKeyDispatcher() {
        // A failure here is logged rather than thrown, so the controller is still built, only
        // without the dispatcher.
        try {
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            manager.addKeyEventDispatcher(new HotkeyDispatcher(this));

        } catch (Exception e) {
            Log.logger.error(strings[4] + Log.describe(e));
        }
    }

    final void stopActive() {
        // Falls back to PovWindow.findActive when the app has no active viewer; if neither finds
        // one, nothing happens. A found viewer is only asked to refresh.
        DebugFlags j = app.getActiveViewer();
        if (j == null) {
            j = PovWindow.findActive();
        }

        if (j != null) {
            j.requestRefresh();
        }
    }

    /**
     * Synchronized so two concurrent calls cannot both see a null panel and build and register it
     * twice. Later calls only re-enable the panels.
     */
    final synchronized void setupWindows() {
        if (mainWindow == null) {
            mainWindow = new GraphSettingsPanel();
            registerWindow(mainWindow, strings[3]);
        }
        if (sideWindow == null) {
            sideWindow = new HistogramView();
            registerWindow(sideWindow, strings[5]);
        }

        mainWindow.setEnabled(true);
        sideWindow.resetBalanceIf(true);
        
        // Runs on every call, so each call adds one more listener to the tabbed window.
        TabbedMainWindow.getInstance().addWindowListener(new ControllerWindowListener(this));
    }

    private void registerWindow(Alignment2 v, String s) {
        // Registers the panel's settings under the given title; setupWindows passes strings[3] for
        // the settings panel and strings[5] for the histogram.
        TabbedMainWindow.registerAll(s, v.getSettings());
    }

    final void startActive() {
        // Finds the viewer the same way as stopActive, but resets its view instead of refreshing
        // it.
        DebugFlags j = app.getActiveViewer();

        if (j == null) {
            j = PovWindow.findActive();
        }

        if (j != null) {
            j.resetView();
        }
    }

    public void logObject(Object o) {
        if (o == null) return;
        
        // Null is ignored; any other object must be a DebugFlags, or the cast throws
        // ClassCastException.
        Log.logger.info(((DebugFlags) o).getTitle());
    }

    public void toggleWalkMode(DebugFlags j) {
        // Null fails instanceof as well, so it is ignored along with every other non-walk viewer.
        if (! (j instanceof WalkViewPanel)) return;
        
        ((WalkViewPanel) j).toggleMode();
    }

    public void toggleSelected(Object o) {
        if (o == null) return;
        
        // Dockables are matched by identity of their handle, not by equals. Every dockable whose
        // handle is o is toggled. A non-PovWindow, or a session with no dockable array, does
        // nothing.
        if (o instanceof PovWindow) {
            PovDockable[] ns = app.getSession().getPovDockables();
            if (ns != null) {
                for (int i = 0; i < ns.length; i++) {
                    if (ns[i].getHandle() == o) {
                        ns[i].toggleSelected();
                    }
                }
            }
        }
    }

    public void reapplyColorMode(Object o) {
        if (o == null) return;
        
        // Same identity lookup as toggleSelected, applied to the colour mode.
        if (o instanceof PovWindow) {
            PovDockable[] ns = app.getSession().getPovDockables();
            if (ns != null) {
                for (int i = 0; i < ns.length; i++) {
                    if (ns[i].getHandle() == o) {
                        ns[i].reapplyColorMode();
                    }
                }
            }
        }
    }

    public void toggleTab(Object o) {
        if (o == null) return;
        
        // Same identity lookup as toggleSelected, applied to the tab.
        if (o instanceof PovWindow) {
            PovDockable[] ns = app.getSession().getPovDockables();
            if (ns != null) {
                for (int i = 0; i < ns.length; i++) {
                    if (ns[i].getHandle() == o) {
                        ns[i].toggleTab();
                    }
                }
            }
        }
    }

    public void toggleOption(Object o) {
        if (o == null) return;
        
        // Same identity lookup as toggleSelected, applied to the option.
        if (o instanceof PovWindow) {
            PovDockable[] ns = app.getSession().getPovDockables();
            if (ns != null) {
                for (int i = 0; i < ns.length; i++) {
                    if (ns[i].getHandle() == o) {
                        ns[i].toggleOption();
                    }
                }
            }
        }
    }

    /**
     * Splits the source root's axes, links what remains into hinge joints, and adds the built
     * joints under one new dated group. The steps depend on each other in this order. The list
     * returned by splitAxes is sent as DELETE_ITEMS so deleteItems removes it from the groups.
     * Only then are the axes gathered again, so the joints are made from the tree as it is after
     * the split.
     */
    public void regroupItems() {
        final Config2 gc = AppContext3.getConfig();
        int[] ints = PanelContext.getSelectedIndices();
        Counter2 counter = gc.getCounter();        
        Attachment gp = gc.getAttachment();
        Group2 ga = gp.getSource().getRoot();
        
        List<Axis> axes = new ArrayList<>();        
        ga.forEachNode(fc -> {
            if (fc instanceof Axis) {
                axes.add((Axis)fc);
            }
        });
        
        // With no axes in the model the action ends before anything is changed.
        if (CollectionUtils.isEmpty(axes)) {
            return;
        }
        
        final double const_multiplier = 0.8;
        final double default_line = 0.05;
        final double default_chord = 0.5;
        final double arc_ratio = 1.0d;
        final double ang_thresh = 0.1d;        
                
        List<Axis> linesA = Axis.splitAxes(axes, const_multiplier);        
        app.dispatch(EventType.DELETE_ITEMS, linesA);
        // Cleared and refilled because the split changed the tree, and the earlier list may still
        // hold axes that were just removed.
        axes.clear();
        
        ga.forEachNode(fc -> {
            if (fc instanceof Axis) {
                axes.add((Axis)fc);
            }
        });        
        
        List<HingeJoint> linesB = HingeJoint.createLinks(axes, Config4.linkDistance, Config4.linkOptions, default_chord, true, arc_ratio);

        // This return comes before the root layer is cleared, so when no joints come out the model
        // keeps its layer contents.
        if (CollectionUtils.isEmpty(linesB)) {
            return;
        }
        
        Settings3 mm = gp.getSettings();
        // From here on the old layer contents are gone even if every build below fails.
        mm.getRootLayer().clearAll();
        
        // One timestamp is shared by the group and every node built, so all of them carry the same
        // created and modified date.
        Date created = new Date();
        
        Group2 ga2 = new Group2(app);
        ga2.setTitle(strings[11], false);
        ga2.setCreated(created);
        ga2.setDate(created, false);        
        // counter.add returns the settings of the new group, and the built nodes are added into
        // it.
        Settings3 mm2 = counter.add(ga2, mm, true);        
        
        int n = 0;
        for (HingeJoint item : linesB) {
            Node2 modified = null;
            // A joint whose build throws is logged by name and skipped, as is one whose build
            // returns null; the remaining joints still go in.
            try {
                modified = item.build(app, gc, false, false);
            }
            catch (Exception e) {
                Log.logger.error(strings[12] + item.getName() + strings[6] + item.getName() + "");
            }
            if (modified == null) {
                continue;
            }            
            if (modified.hasOwnGeometry()) {
                modified.resetShape();
            }
            modified.setName(item.getName(), false);
            
            modified.setCreated(created);
            modified.setModified(created, false);
            counter.add(modified, mm2, new Flags2(true, true, false), true, -1, null);
            n++;
        }
        // GROUP_ADDED fires only when at least one node went in, though the group itself was added
        // to the counter either way.
        if (n != 0) {
            gp.fire(ChangeKind.GROUP_ADDED, mm2, false, (Object) null);
        }
    }

    /**
     * Sorts the root group's axes into the given directions, matches each of the first three sorts
     * against the nodes in bothNodes, and logs the counts. Nothing in the model is changed.
     */
    public void groupItemsByNearest(Settings3 mm, Map<Integer, List<Axis>> bothNodes, String[] labels, Direction[] axes, double multiplier) {
        Group2 ga = mm.getRootLayer().getGroup();
        int[] ints = PanelContext.getSelectedIndices();
        
        List<Axis> axesIn = new ArrayList<>();
        ga.forEachNode(fc -> {
            if (fc instanceof Axis) {
                axesIn.add((Axis)fc);
            }
        });
        
        Map<Integer, List<Axis>> artA = new HashMap<>();
        
        // 20 degrees in radians
        final double theta_rad = 0.3490658503988659;
        final double cosTheta = Math.cos(theta_rad);
        
        for (Axis item : axesIn) {
            for (int j = 0; j < axes.length; j++) {
                // Each axis goes to the first direction that Vectors.isAligned accepts within 20
                // degrees. The last index takes it with no check, so every axis lands in exactly
                // one list. For example, with three directions, an axis that fits neither index 0
                // nor 1 goes to index 2.
                boolean ok = (j == axes.length - 1) || Vectors.isAligned(item.getDirection(false), axes[j], cosTheta, true);
                if (ok) {
                    List<Axis> art = artA.get(j);
                    if (art == null) {
                        art = new ArrayList<>();
                        artA.put(j, art);
                    }
                    art.add(item);
                    // The break keeps an axis from joining a second list.
                    break;
                }
            }
        }

        final double m = multiplier;
        
        // Requires bothNodes to hold a list for each of keys 0, 1 and 2, and each of the first
        // three directions to have drawn at least one axis.
        for (int i = 0; i < 3; i++) {
            List<Axis> artB = artA.get(i);
            List<Axis> artC = bothNodes.get(i);

            boolean[] consumed = new boolean[artC.size()];

            Map<Axis, List<Axis>> matched = new HashMap<>();
            List<Axis> excess = new ArrayList<>();

            for (Axis a1 : artB) {
                List<Axis> sub = new ArrayList<>();
                matched.put(a1, sub);

                for (int j = 0; j < artC.size(); j++) {
                    // A node already taken is skipped for later axes only while a selection
                    // exists, that is, while ints is not null; with no selection one node may
                    // appear in several axes' lists.
                    if (consumed[j] && ints != null) {
                        continue;
                    }
                    Axis a2 = artC.get(j);
                    // A node joins an axis's list when that axis, grown by the multiplier,
                    // contains it.
                    if (a1.grown(m).contains(a2)) {
                        sub.add(a2);
                        consumed[j] = true;                    
                    }
                }
            }

            // Whatever no axis took, counting across all axes, ends up as excess.
            for (int j = 0; j < artC.size(); j++) {
                if (! consumed[j]) {
                    excess.add(artC.get(j));
                }
            }

            Log.logger.debug(labels[i] + strings[8]);
            for (Map.Entry<Axis, List<Axis>> entry : matched.entrySet()) {
                Axis a1 = entry.getKey();
                List<Axis> list = entry.getValue();
                Log.logger.debug(strings[2] + a1.getName() + strings[7] + (list != null ? list.size() : 0) + strings[9]);
            }

            Log.logger.debug(strings[10] + (excess != null ? excess.size() : 0));
        }
    }

    /**
     * Collects points, each with a direction toward a catalog station, and hands them with the
     * config to ItemExportWorker.
     */
    public void useCopies(boolean useCopies) {
        final Config2 gc = AppContext3.getConfig();        
        Counter2 counter = gc.getCounter();        
        Attachment gp = gc.getAttachment();
        Catalog cat = gc.getCatalog();
        
        boolean b = true;
        boolean b2 = true;
        boolean loopAll = false;
        ArrayList<AbstractSelection> vectors = new ArrayList<>();
        
        int[] ints = PanelContext.getSelectedIndices();
        boolean f1 = true;
        boolean f2 = false;
        boolean f3 = false;
        boolean f4 = true;
        boolean f5 = true;
        
        List<WeightedEntry<Point3, Direction, Config2>> items = new ArrayList<>();
        
        final float Z_Scaler = 0.03f;

        if (b) {
            // cloudOf logs and returns null when there is no cloud, so the action ends before any
            // lookup.
            if (cloudOf(gc) == null) {
                return;
            }
            EntityType eo = gc.lookup("");
            boolean barf = false;
            if (barf || !(eo instanceof EdgeEntity)) {
                barf = true;
            }
            EdgeEntity eo2 = (EdgeEntity) (eo);
            EdgeLoop gu = eo2.getEdgeLoop();
            if (barf || gu == null) {
                barf = true;
            }
            
            Association d = gu.getAssociation();
            List<ColoredPoint> all = d.select(1).map(LineRecord::new).collect(Collectors.toList());
            if (barf || all == null) {
                barf = true;
            }
            
            // With useCopies, only points matching the EXPORT_MODE mask are kept. This filter runs
            // before the loopAll pass, and that pass replaces the list rather than filtering it.
            if (useCopies) {
                List<ColoredPoint> yn = new ArrayList<>();
                for (ColoredPoint b3 : all) {
                    if (!b3.matchesMask(PlaneSolver.EXPORT_MODE)) {
                        continue;
                    }
                    yn.add(b3);
                }
                
                all = yn;
            }
            
            if (barf) {
                Log.logger.error(strings[0]);
                return;
            } 
            
            if (loopAll) {
                List<ColoredPoint> yn = new ArrayList<>();
                d.forEachAssociation((item) -> {
                    if (item instanceof Association) {
                        Association a = (Association) item;
                        List<ColoredPoint> beets = a.select(1)
                                .map(LineRecord::new)
                                .collect(Collectors.toList());
                        
                        if (!CollectionUtils.isEmpty(beets)) {
                            yn.addAll(beets);
                        }
                    }
                });
                all = yn;
            }
            
            // Each point gets the direction from it to the station of its layer. A layer with no
            // station leaves the direction null, and the entry is still added.
            for (ColoredPoint b3 : all) {
                Candidate2 gw = cat.find(b3.getLayer());
                Point3 world = new Point3(b3.toPoint3d());
                Direction v = null;
                if (gw != null) {
                    v = Vectors.directionBetween(world, gw.getPosition());
                }
                
                    WeightedEntry be;
                    be = new WeightedEntry(world, v, gc);
                    items.add(be);
            }

        }
        else {        
            List<Node2> list = gc.getCounter().countOf(3201);
                if (list != null) {            
                for (Node2 bd : list) {
                    // Here the station is the one nearest the node's position, not one found by
                    // layer.
                    Candidate2 gw = nearestStation(cat, bd.getPosition(null));
                    Point3 world = new Point3(bd.getPosition());
                    Direction v = null;
                    if (gw != null) {
                        v = Vectors.directionBetween(world, gw.getPosition());
                    }
                    
                    items.add(
                            new WeightedEntry(world, v, gc)
                    );
                }
            }
        }
        
        // When no point or node was collected, the error is logged and no worker starts.
        if (CollectionUtils.isEmpty(items)) {
            Log.logger.error(strings[1]);
            return;
        }

        // The worker takes the flags in this positional order; changing the order of the locals
        // above changes what the worker is told.
        new ItemExportWorker(gc, items, vectors, useCopies, PlaneSolver.EXPORT_MODE, b2, f1, f2, f3, f4, f5, app.getProgressPanel()).execute();
    }

    /** The station of the catalog nearest the point, or null. */
    private static Candidate2 nearestStation(Catalog cat, Point3 point) {
        // A linear scan that keeps the first station with a strictly smaller distance, so ties go
        // to the earlier station. A null catalog, null point or empty station list gives null.
        Candidate2 nearest = null;
        if (cat != null && point != null) {
            for (Candidate2 station : cat.getStations()) {
                if (nearest == null || station.distanceTo(point) < nearest.distanceTo(point)) {
                    nearest = station;
                }
            }
        }
        return nearest;
    }

    /**
     * Like useCopies, but without stations: the points are paired with the config and handed to
     * SeriesBuildWorker.
     */
    public void useSpread(boolean useSpread) {
        final Config2 gc = AppContext3.getConfig();        
        Counter2 counter = gc.getCounter();        
        Attachment gp = gc.getAttachment();        
        
        int[] ints = PanelContext.getSelectedIndices();
        boolean b = true;
        boolean loopAll = true;
        boolean f1 = true;
        boolean f2 = true;
        boolean f3 = true;
        boolean f4 = true;
        boolean f5 = false;
        boolean rand_angle = false;
        double c1 = 0.05d;
        double c2 = 0.8d;
        
        ArrayList<AbstractSelection> vectors = new ArrayList<>();
        List<Pair<Point3, Config2>> items = new ArrayList<>();
        
        if (b) {
            if (cloudOf(gc) == null) {
                return;
            }
            EntityType eo = gc.lookup("");
            boolean barf = false;
            if (barf || !(eo instanceof EdgeEntity)) {
                barf = true;
            }
            EdgeEntity eo2 = (EdgeEntity) (eo);
            EdgeLoop gu = eo2.getEdgeLoop();
            if (barf || gu == null) {
                barf = true;
            }
            
            Association d = gu.getAssociation();
            List<ColoredPoint> all = d.select(1).map(LineRecord::new).collect(Collectors.toList());
            if (barf || all == null) {
                barf = true;
            }
            
            if (barf) {
                Log.logger.error(strings[1]);
                return;
            } 
            
            // Points of each nested association are appended after those of the top association,
            // extending the same list rather than replacing it as useCopies does.
            if (loopAll) {
                d.forEachAssociation((item) -> {
                    if (item instanceof Association) {
                        Association a = (Association) item;
                        List<ColoredPoint> beets = a.select(1)
                                .map(LineRecord::new)
                                .collect(Collectors.toList());
                        
                        if (!CollectionUtils.isEmpty(beets)) {
                            all.addAll(beets);
                        }
                    }
                });                
            }
            
            for (ColoredPoint b3 : all) {
                items.add(new Pair(b3.toPoint3d(), gc));
            }        
          
        }
        else {        
            List<Node2> list = gc.getCounter().countOf(3201);
                if (list != null) {            
                for (Node2 bd : list) {
                    items.add(new Pair(new Point3(bd.getPosition()), gc));
                }
            }
        }
        
        if (CollectionUtils.isEmpty(items)) {
            Log.logger.error(strings[1]);
            return;
        }
        
        new SeriesBuildWorker(gc, items, vectors, useSpread, PlaneSolver.SPREAD_MODE, f1, f2, f3, f4, f5, rand_angle, c1, c2, app.getProgressPanel()).execute();
    }    

    /** Merges the clusters of the model that continue one another, in the background. */
    public void mergeGroups() {
        Group2 ga = AppContext3.getConfig().getAttachment().getSource().getRoot();
        // Only Cluster nodes under the source root are collected; a model without any logs
        // strings[1] and starts no task.
        List<Cluster> clusters = new ArrayList<>();
        ga.forEachNode(fc -> {
            if (fc instanceof Cluster) {
                clusters.add((Cluster) fc);
            }
        });
        if (CollectionUtils.isEmpty(clusters)) {
            Log.logger.error(strings[1]);
            return;
        }
        new GroupMergeTask(app.getProgressPanel(), clusters).execute();
    }

    /** The project's cloud; without one the user is told, and it is null. */
    private static EdgeLoop cloudOf(Config2 gc) {
        EdgeLoop loop = gc.getEdgeLoop();
        if (loop == null) {
            Log.logger.error(strings[0]);
        }
        return loop;
    }

    /** Indexes the points of the project's cloud in cells of the sample radius and meshes the dense ones, in the background. */
    public void indexPoints() {
        final Config2 gc = AppContext3.getConfig();
        EdgeLoop loop = cloudOf(gc);
        if (loop == null) {
            return;
        }
        // The sample radius and config are read when the action runs, so a changed
        // Config4.sampleRadius applies to the next run.
        new SpatialIndexTask(app.getProgressPanel(), loop, Config4.sampleRadius, gc).execute();
    }

    /** Fits the supports of the model (axes and clusters) to the project's cloud and writes their geometry, in the background. */
    public void exportSupports() {
        final Config2 gc = AppContext3.getConfig();
        EdgeLoop loop = cloudOf(gc);
        if (loop == null) {
            return;
        }
        new GeometryExportWorker(app.getProgressPanel(), loop, gc, gc.getAttachment().getSource().getRoot()).execute();
    }

    /** The names of the slicings across the x, y and z axes, and their colours. */
    private static final String[] AXIS_LABELS = { "X", "Y", "Z" };
    private static final java.awt.Color[] AXIS_COLORS = { java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE };

    /**
     * Slices the cloud's box across each axis (x, y, z), {@code spacing} apart: for each axis its direction, the next
     * axis, the slice's size (its thickness and the box's sizes across), its first point and the number of slices.
     */
    private static int[] slice(Bounds b, double spacing, Vector3[] axes, Vector3[] across, Vector3[] extents, Point3[] starts) {
        // Example: a box 10 wide in x with spacing 3 gives a start at center.x − 5 and counts[0] =
        // ceil(10 / 3) = 4, so the last slice reaches 2 past the box. Spacing must be positive:
        // zero makes the ceiling infinite, and the int cast turns that into Integer.MAX_VALUE.
        int[] counts = new int[3];
        double[] size = { b.getSizeX(), b.getSizeY(), b.getSizeZ() };
        Point3 center = b.getCenter();
        for (int i = 0; i < 3; i++) {
            // start begins at the centre and is moved only along axis i, to the box's lower face.
            double[] unit = new double[3], next = new double[3], start = { center.x, center.y, center.z };
            unit[i] = 1;
            // The next axis is taken cyclically, so x pairs with y, y with z and z with x.
            next[(i + 1) % 3] = 1;
            start[i] -= 0.5 * size[i];
            axes[i] = new Vector3(unit);
            across[i] = new Vector3(next);
            // Thickness along the axis first, then the box's sizes along the next two axes in the
            // same cyclic order as across.
            extents[i] = new Vector3(spacing, size[(i + 1) % 3], size[(i + 2) % 3]);
            starts[i] = new Point3(start);
            counts[i] = (int) Math.ceil(size[i] / spacing);
        }
        return counts;
    }

    /** Fits clusters to the slices of the project's cloud across the three axes and adds them to the model, in the background. */
    public void planClusters() {
        final Config2 gc = AppContext3.getConfig();
        EdgeLoop loop = cloudOf(gc);
        if (loop == null) {
            return;
        }
        // planClusters and buildStrips slice the same bounds with the same Config4.baseSize, so
        // their slice counts and starts agree.
        Bounds b = loop.getBounds(true);
        Vector3[] axes = new Vector3[3], across = new Vector3[3], extents = new Vector3[3];
        Point3[] starts = new Point3[3];
        int[] counts = slice(b, Config4.baseSize, axes, across, extents, starts);
        new ClusterPlanTask(app.getProgressPanel(), loop, b, counts[0], counts[1], counts[2], axes, counts, starts, Config4.baseSize,
                axes, across, extents, gc, AXIS_LABELS, gc.getWorkingDirectory(), Config4.gridSize, Config4.sliceThickness,
                Config4.lowerLimit, Config4.upperLimit, Config4.pitch, gc.getAttachment().getSource().getRoot()).execute();
    }

    /** Fits axes to the strips of the project's cloud across the three axes and adds them to the model, in the background. */
    public void buildStrips() {
        final Config2 gc = AppContext3.getConfig();
        EdgeLoop loop = cloudOf(gc);
        if (loop == null) {
            return;
        }
        Bounds b = loop.getBounds(true);
        Vector3[] axes = new Vector3[3], across = new Vector3[3], extents = new Vector3[3];
        Point3[] starts = new Point3[3];
        int[] counts = slice(b, Config4.baseSize, axes, across, extents, starts);
        new StripBuildWorker(app.getProgressPanel(), loop, Config4.lowerLimit, Config4.upperLimit, false, new Bounds(), counts[0],
                counts[1], counts[2], gc, AXIS_LABELS, gc.getAttachment().getSource().getRoot(), AXIS_COLORS, axes, counts, starts,
                Config4.baseSize, axes, across, extents, gc.getWorkingDirectory(), Config4.gridSize, Config4.sliceThickness,
                Config4.lowerLimit, Config4.upperLimit).execute();
    }

    /**
     * Converts a point file the user picks (PTS, XYZ, PTX or E57) through tiles in the project's working folder into
     * the point file of "x y z argb" lines that the user names, in the background.
     */
    public void convertCloud() {
        List<javafx.stage.FileChooser.ExtensionFilter> filters = new ArrayList<>();
        // One filter per LoadOptions value, labelled by the option and matching its lower-cased
        // name as the extension. Filters keep the enum order, so filters.get(XYZ.ordinal()) is the
        // XYZ filter.
        for (LoadOptions option : LoadOptions.values()) {
            filters.add(new javafx.stage.FileChooser.ExtensionFilter(option.getLabel(), "*." + option.name().toLowerCase()));
        }
        FileSelection source = FileDialogs.showChooser(ChooserMode.OPEN_ONE, null, null, filters, null, new Message("menu.convert"));
        // Cancelling either dialog ends the action with nothing written.
        if (!source.hasFiles()) {
            return;
        }
        FileSelection target = FileDialogs.showChooser(ChooserMode.SAVE_ONE, null, null, java.util.Collections.singletonList(filters.get(LoadOptions.XYZ.ordinal())), null, new Message("menu.convert"));
        if (!target.hasFiles()) {
            return;
        }
        java.io.File file = source.getFirstFile();
        // valueOf throws IllegalArgumentException if the picked file's extension, upper-cased,
        // names no LoadOptions constant.
        LoadOptions options = LoadOptions.valueOf(new FileExtension(file).getExtension().toUpperCase());
        // Tiles go to a path in the working directory named after the source file.
        java.nio.file.Path tiles = java.nio.file.Paths.get(AppContext3.getConfig().getWorkingDirectory(), file.getName());
        new ProgressWorker(app.getProgressPanel()) {
            @Override
            public Integer doInBackground() {
                super.doInBackground();
                ExportTask.exportFile(file.toPath(), options, tiles, target.getFirstFile().toPath(), null, this, 100, this);
                // The worker yields no result value; the export's effect is the written target
                // file.
                return null;
            }
        }.execute();
    }

    /**
     * Message texts at indexes 0 to 12, filled once by the static initializer and used by the
     * actions for log messages and panel titles.
     */
    private static final String[] strings;

    static {
        // Thirteen slots; each chunk that is read fills the next one in order.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 21;
        int pos = -1;
        int key = 33;
        boolean lastPart = false;
        while (true) {
            pos++;
            // pos starts at -1 and is advanced before each substring, which steps over the length
            // character between chunks.
            char[] chunk = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                // Each character is XOR-ed with the key combined with one of seven masks picked by
                // its place in the chunk, so equal characters at different places come out
                // differently.
                chunk[k] = (char) (chunk[k] ^ (key ^ mask));
                k++;
            } while (k < chunk.length);
            decoded[count++] = new String(chunk).intern();

            // the character after each chunk holds the length of the next one
            pos += chunkLength;
            // When a block runs out, the first block hands over to the second, and the end of the
            // second stops the loop.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }

            // second block of strings, decoded with another key
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            pos = -1;
            key = 24;
            lastPart = true;
        }
        strings = decoded;
        
        // Sets the shared panels to null so setupWindows builds them on its first call.
        mainWindow = null;
        sideWindow = null;
    }
}
