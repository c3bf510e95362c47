/*
 * Shows a panorama taken at one station (the current locator) in a Java 3D canvas, keeps a back
 * and forward history of the views shown, and builds markers for that station in map, plan and
 * other panorama views. setLocator resolves the station and the image format, gets a renderer from
 * the station and starts a load; onViewLoaded takes the loaded view and its renderer, moves the
 * trackers, updates history, markers and the map, and fires events. Every window is kept in a
 * static list, and the active window is updated by setOpen, onClose, mouseReleased and setLocator.
 * The window's state is written to and read from XML elements. Dropped positions become station
 * views, dropped layer nodes load into the window, and dropped image files become a new image
 * dataset.
 */
package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Color3;
import geometry.Transform;
import geometry.Vector3;

import annotations.Exported;
import annotations.NotNull2;
import annotations.Nullable;

import app.image.Condition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Panoramic viewer - it is viewer that shows panorama bitmaps */
public class PovWindow extends DebugFlags implements ActionListener, PopupSource {
    /**
     * Length of the fade-out that setLocator starts when asked to fade; FADE_DURATION_MS is the
     * fade-in that onViewLoaded starts.
     */
    private static final int FADE_OUT_DURATION_MS = 1000;
    private static final int FADE_DURATION_MS = 200;
    private static final long serialVersionUID = 1L;
    /**
     * These three public keys are final and are assigned only at the end of the static
     * initializer, once the string table exists.
     */
    public static final String PANEL_KEY;
    public static final String PANEL_TITLE_KEY;
    public static final String DUAL_CONE_MODE;
    /**
     * Every window adds itself at the end of its constructor. windowIndex reads the size before
     * that add, so the first window saved gets 0.
     */
    private static final ArrayList<PovWindow> instances = new ArrayList<>();
    /**
     * 150 ms, passed to the scheduler as the delay for the shared refresh task.
     */
    private static final long REFRESH_INTERVAL_NANOS = 150000000L;
    /**
     * Cleared by setOpen(false) and onClose. setOpen(true) takes it only when no window holds it,
     * while mouseReleased and setLocator always take it.
     */
    private static PovWindow activeWindow;
    protected ImagePanel2 imagePanel = null;
    /**
     * historyIndex points at the current entry. Entries before it are the back list and entries
     * after it are the forward list. updateHistory, moveHistory, filterHistory and
     * removeFromHistory all keep this layout.
     */
    private final List<ViewSpec> history = new ArrayList<>();
    private int historyIndex = 0;
    /**
     * Built in the constructor from the initial station and format, and updated with each loaded
     * station or by clearLocator.
     */
    private RenderState renderContext = null;
    /**
     * The renderer of the shown station. It is assigned in onViewLoaded from the renderer the load
     * hands over, and released and set to null in clearLocator.
     */
    private Limits renderer = null;
    private boolean overlayVisible = true;
    private boolean spherical = false;
    private double fieldOfView = 135.0;
    private String locatorName = "";
    private Candidate2 currentLocator;
    protected boolean hiddenForRender;
    private int pendingCount = 0;
    /**
     * A single Runnable instance is reused for every scheduleRefresh call.
     */
    private Runnable refreshTask = this::refreshView;
    /**
     * True only while scheduleRefresh is handing the task to the scheduler, so a nested call made
     * during that hand-off returns at once.
     */
    private boolean refreshScheduled;
    /**
     * Set by applyLocatorFlag from OptionsManager.lockAspect. When set, onLocatorSwitched
     * reapplies the flag only for incompatible stations.
     */
    private boolean autoSwitch;
    /**
     * Filled once by the static initializer. Entries are read by index as property keys, messages,
     * resource names and XML element names.
     */
    private static final String[] strings;
    /**
     * Holds this window weakly. It is added to the shown station's trackers in onViewLoaded and
     * removed when the station changes, is cleared, or the window becomes visible again. isShowing
     * tests for it.
     */
    Condition<Candidate2> locatorTracker = Condition.weakReference(this);
    /** Whether the window's station is marked in the map and plan views. */
    private boolean markersEnabled = true;
    /** The number of the window among the windows opened, as it is saved. */
    private final int windowIndex = instances.size();
    /** How the window draws its picture. */
    private DisplayStyle displayStyle = DisplayStyle.DEFAULT;
    /** Whether the datasets are shown over the picture. */
    private boolean datasetsVisible = true;
    /** Where the station view is placed in the window. */
    private final Point locatorViewOrigin = new Point();

    /** The display style of the given name (in any case); the default one for an unknown or missing name. */
    static DisplayStyle parseDisplayStyle(String name) {
        // A linear scan over the enum constants. equalsIgnoreCase returns false for a null
        // argument, so a missing name falls through to the default.
        for (DisplayStyle style : DisplayStyle.values()) {
            if (style.name().equalsIgnoreCase(name)) {
                return style;
            }
        }
        return DisplayStyle.DEFAULT;
    }

    /** The state of the window's rendering: what the renderer does and whether its results are taken. */
    private final ViewState renderFlags = new ViewState();
    /** The format of the image the window shows. */
    private ImageFormat2 imageFormat;

    public ImageFormat2 getImageFormat() {
        return imageFormat;
    }

    /** The canvas the window's scene is drawn on. */
    private final Canvas3D2 scene = getInstance();

    /** What the window shows, as its markers read it: where its viewer stands, and the entity selected. */
    private final PovState viewState = new PovState();

    /** The map of the station's table shown over the window; made on first use, null without a context. */
    private MapEditor locatorView;

    @Nullable
    public MapEditor getLocatorView() {
        // The map view is created lazily and only while a context exists, so callers must handle
        // null. It is added at index 0, which Swing paints above later children such as the 3D
        // canvas. Its model is this window.
        if (locatorView == null && context != null) {
            locatorView = new MapEditor(context, SyncMode.AUTOMATIC, "");
            locatorView.setModel(this);
            add(locatorView, 0);
        }
        return locatorView;
    }

    /** The state of the window's station view, whose flags the loads set. */
    private PovState getLocatorGc() {
        return viewState;
    }

    @Override
    public void setSelection(@Nullable Entity2 entity) {
        // The selection is copied into viewState so that updateAsync and the markers read the same
        // entity the superclass holds.
        super.setSelection(entity);
        viewState.selection = entity;
    }

    /** The view the window draws in, for snapshots: the window itself. */
    public DebugFlags getViewer() {
        return this;
    }

    public boolean isShowing(Candidate2 gw) {
        // The station counts as shown here only while it still holds this window's tracker.
        return gw.isTrackedBy(locatorTracker);
    }

    public static PovWindow findActive() {
        // Order of preference: the active window, then the first open window in creation order,
        // then the first window created, and finally null when none exists.
        if (activeWindow != null) {
            return activeWindow;
        }
        for(PovWindow w : instances) {
            if (w.isOpen()) {
                return w;
            }
        }
        if (instances.size() > 0) {
            return instances.get(0);
        }
        return null;
    }

    public List<ViewSpec> getHistory() {
        return history;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    /**
     * The call is dropped when the index moved since the caller read it, or when the new view
     * matches the old one. Otherwise the forward entries are cut off, the new view is appended and
     * becomes current. Example: history [A,B,C] with index 0 and new view D removes C and B, sets
     * the index to 1, and yields [A,D].
     */
    public void updateHistory(int indexBefore, ViewSpec from, ViewSpec to) {
        if (historyIndex != indexBefore) {
            return;
        }
        if (to.matches(from)) return;
        while (history.size() > indexBefore + 1 && !history.isEmpty()) {
            history.remove(history.size() - 1);
        }
        historyIndex = history.size();
        history.add(to);
    }

    @Override
    public void onViewLoaded(ViewSpec view, ImageFormat2 format, Limits rn, FadeFuture f) {
        Candidate2 gw = view.locator();

        // A pending fade-out from setLocator is completed, and a fade-in of FADE_DURATION_MS is
        // started on this window.
        if(f != null){
           new FadeFuture(this, Easing.FADE_IN, FADE_DURATION_MS, true);
           f.complete();
        }

        Candidate2 previous = currentLocator;

        // Trackers move only when the station really changes. The previous station's companion
        // also loses the tracker, because it may have been tracking through it.
        if(previous != null && previous != gw){
            previous.removeTracker(locatorTracker);
            Candidate2 companion = previous.getCompanion();
            if(companion != null){
                companion.removeTracker(locatorTracker);
            }
        }

        // With a null station there is no camera move, map focus or history entry, but the
        // renderer, the state, the markers and the events below are still updated.
        if (gw != null) {
            gw.addTracker(locatorTracker);
            if (gw.getConfig() != null) {
                gw.getConfig().setCurrent(gw);
            }
            // The camera takes the offset and field of view stored in the view, so history steps
            // restore the exact direction.
            applyView(gw, view.offset(), view.fov());
            getInstance().setRenderer(rn);
            showInMap(gw.getPlace());
            // The current entry serves as "from", so reloading the same view adds no history
            // entry. Passing the present historyIndex means the stale-index check in updateHistory
            // passes.
            ViewSpec fh = getCurrentEntry();
            updateHistory(this.historyIndex, fh, view);
        }
        currentLocator = gw;
        // buildLocatorMarker and buildSelectionMarker read this position and visibility to place
        // the viewer marker.
        viewState.viewer.position = gw != null ? gw.getLocation() : null;
        viewState.viewer.visible = gw != null;
        this.renderer = rn;
        renderContext.update(gw, this.getLocatorName(), this.isSpherical(), format);
        onLocatorChanged();
        updateMarkers();
        updateMapLayer();
        // Decides whether the configuration lock follows the new station, and reloads when the
        // window is displayed and linked.
        onLocatorSwitched(previous, gw);

        // Marks the station change in the view state that the markers read.
        getLocatorGc().locatorChanged = true;

        setLoaded(true);
        // rn must not be null here; its completeness decides the window's complete state.
        setComplete(rn.isComplete());
        fireEvent(EventType3.EVT_TYPE_IMAGE_OK);
        // Listeners of the current application context are told of the station change, and then
        // the generic after-change event is fired.
        AppContext4.withCurrent((ctx) -> {
            ctx.notifyLocatorChanged(this, previous, gw);
            ctx.fire(EventType.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
        });
        scheduleRefresh();
        warnLowMemory();
    }

    public boolean showInMap(@Nullable Position gh) {
    	// Returns false when there is no context, no position, a font size of zero or less, or no
    	// open map panel; otherwise it returns what showPosition reports.
    	if(context == null){
            return false;
        }
        MapPanel j = context.getMapPanel();
        if ((gh == null) || DisplaySettings.getInstance().getFontSize() <= 0 || 
        		(j == null) || !j.isOpen()){
            return false;
        }

        return context.showPosition(gh, false, false);
    }

    /** Takes the display style of the name a saved window keeps; with {@code redraw} the window is drawn anew. */
    private void applyMode(String mode, boolean redraw) {
        // An unknown name silently falls back to the default style. redraw=false lets loadFromXml
        // set the style before loading without drawing twice.
        this.displayStyle = parseDisplayStyle(mode);
        if (redraw) {
            scheduleRefresh();
        }
    }

    /** Loads the station shown again when it belongs to the project (to any project for null). */
    private void reloadConfig(Config2 project) {
        // Reloads with force=true and no fade, keeping the present field of view and format. A
        // null project matches every station.
        if (currentLocator != null && (project == null || project == currentLocator.getConfig())) {
            setLocator(currentLocator, null, null, false, Double.valueOf(getInstance().getFovRadians()), getImageFormat(),
                    null, true);
        }
    }

    /** Puts the camera at the station, looking at the point (in the station's project), with the field of view. */
    private void applyView(Candidate2 station, Point2 lookAt, Double fov) {
        // A null fov keeps the current field of view, and a null lookAt keeps the current
        // direction.
        if (fov != null) {
            getInstance().setFovRadians(fov);
        }
        if (lookAt != null) {
            // Both the eye and the target are expressed in the station's configuration.
            getInstance().lookAt(station.getLocation(), station.getConfig(), new Point3(lookAt), station.getConfig(),
                    false, true);
        }
    }

    private ViewSpec getCurrentEntry() {
        ViewSpec fh = null;
        // Null when the history is empty or the index is out of range; removeFromHistory can leave
        // the index at -1.
        if(history.size() > historyIndex && historyIndex >= 0){
            fh = history.get(historyIndex);
        }
        return fh;
    }

    @Deprecated
    private void warnLowMemory() {
        if (context == null) {
            return;
        }

        // Memory is tight when the heap has grown past 80% of its maximum and less than 20% of it
        // is free. Example: max 1000 MB, total 900 MB and free 150 MB gives 0.9 > 0.8 and 150 <
        // 180, so the dialog is shown.
        long max = Runtime.getRuntime().maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        boolean tight = ((double) total / (double) max) > 0.8 && free < (total * 0.2);
        if (! tight) {
            return;
        }
        final JFrame mf = context.getFrame();
        // The dialog is non-modal so the setVisible(true) call returns and the collection below
        // can run while the message is on screen.
        final JDialog dialog = new JDialog(mf, strings[68], false);
        final JLabel label = new JLabel(strings[18] + Messages.format(strings[9]).replaceAll(strings[25], strings[2]) + strings[57]);
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(label);
        dialog.add(panel);
        label.setMaximumSize(new Dimension(400, 1000));
        panel.setMaximumSize(new Dimension(400, 1000));
        dialog.setLocationRelativeTo(context.getFrame());
        // The user cannot close the dialog; it is hidden and disposed right after System.gc()
        // returns.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setUndecorated(true);
        dialog.pack();
        dialog.setVisible(true);
        System.gc();
        dialog.setVisible(false);
        dialog.dispose();
        return;
    }

    public boolean filterHistory(Catalog g) {
        // The history and its index are copied under the lock, so the mapping below works on a
        // consistent snapshot.
        ArrayList<ViewSpec> copy = new ArrayList<>();
        int index;
        synchronized (history) {
            copy.addAll(history);
            index = this.historyIndex;
        }
        int newIndex = index;
        ArrayList<ViewSpec> newList = new ArrayList<>();

        if(g != null){
            int i = 0;
            // Each entry is matched in the catalog by key first. When that fails, it is matched by
            // the name of its source station (or of itself when it has none), turned into its
            // scan-UHD variant if the old one was scan-UHD.
            for(ViewSpec fh : copy){
                Candidate2 gwOld = fh.locator();
                Candidate2 base = fh.locator().getSource();
                if(base == null){
                    base = gwOld;
                }
                boolean ScanUhd = gwOld.isScanUhd();

                Candidate2 baseMatch = base != null ? g.findByName(base.getName()) : null;
                Candidate2 gw2 = g.findByKey(gwOld.getKey());

                if(gw2 == null && baseMatch != null){
                    gw2 = baseMatch;
                    if (ScanUhd) {//handle scan station for scanuhd mode
                        gw2 = gw2.toScanUhd();
                    }
                }
                if (gw2 == null) {
                    // A dropped entry at or before the current one shifts the target index down,
                    // except when the index is already 0.
                    if (newIndex > 0 && i <= index) {
                        newIndex--;
                    }
                }else{
                    // The rebuilt entry keeps the field of view and type but not the offset.
                    newList.add(new ViewSpec(this, gw2, fh.fov(), fh.type()));
                }
                i++;
            }
        }
        // The history is cleared in every case. It is refilled only when something matched, the
        // live index still equals newIndex, and newIndex fits the new list. Example: [A,B,C] with
        // index 2 and B dropped gives newIndex 1, which is not 2, so the history stays empty and
        // false is returned. A null catalog also empties it.
        synchronized (history) {
            history.clear();
            if(!newList.isEmpty() && this.historyIndex == newIndex && newIndex < newList.size()){
                history.addAll(newList);
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isNavigable(){
        // Navigation is refused only when sync is on outside edit mode.
        if(isSyncEnabled() && !isEditMode()){
            return false;
        }
        return true;
    }

    @Override @Exported
    public String getTypeName() {
        return PanelKind.POV.name();
    }

    @Override
    public boolean isReady() {
        // Ready means the superclass is ready, a station is shown, and that station's editor has a
        // target. A station without an editor is logged as an error.
        if (! super.isReady()) {
            return false;
        }
        if (getLocator() == null) {
            return false;
        }
        ChildEditor j = getLocator().getEditor();
        if (j == null) {
            Log.logger.error(strings[19]);
            return false;
        }
        if (j.getTarget(true) == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canAcceptView(DebugFlags j) {
        if(j == null){
            return false;
        }
        // A top view accepts when its visible stations include this window's station; a 3D view
        // never accepts; a panorama view accepts only when it is another window.
        switch(j.getMode()){
        case TOP_VIEW:
            Candidate2 gw = getLocator();
            if (gw == null) {
                return false;
            } else if (j.getVisibleLocators() != null) {
                return j.getVisibleLocators().contains(gw);
            } else {
                return false;
            }
        case VIEW3D:
            return false;
        case POV:
            return j != this;
        }
        return false;
    }

    @Override
    public BranchGroup createOverlay(DebugFlags j, BranchGroup coordAxesTG){
        // Map panels get the field-of-view marker, while other panorama and walk views get only
        // the viewer marker. Any other view gets null.
        if(j instanceof MapPanel){
            return buildSelectionMarker((MapPanel)j,coordAxesTG);
        } else if(j instanceof PovWindow || j instanceof WalkViewPanel){
            return buildLocatorMarker(coordAxesTG);
        }
        return null;
    }


    public BranchGroup buildLocatorMarker(BranchGroup coordAxesTG) {
        // A marker exists only for a non-scan-UHD station with markers enabled and shown, and only
        // while the map or the plan is visible.
        Timer2 af = context.getMarkerFactory();
        if (currentLocator != null &&
                markersEnabled &&
                isMarkerShown() && !currentLocator.isScanUhd() &&
                (context.isMapShown() || context.isPlanShown())
        ) {
            Point3 viewerPos = viewState.viewer.position;
            if(viewState.viewer.visible){
                BranchGroup bg = af.createViewerMarker(getMarkerColor(), getInstance().getCameraPosition(null), viewerPos);
                // Java 3D lets a live branch group be detached only with ALLOW_DETACH, so the
                // caller can replace the marker later.
                bg.setCapability(BranchGroup.ALLOW_DETACH);
                return bg;
            }
        }
        return null;
    }

    public BranchGroup buildSelectionMarker(MapPanel j, BranchGroup coordAxesTG) {
        // Returns null when the window is hidden, has no station, is minimized, or when the map's
        // settings are missing or show neither the field of view nor markers.
        if(!isVisible() || getLocator() == null || isMinimized()){
            return null;
        }
        DisplaySettings bd = j.getDisplaySettings();
        if(bd == null){
            return null;
        } else if (!(bd.showsFieldOfView() || bd.showsMarkers())){
            return null;
        }
        Candidate2 gw = getLocator();
        // The marker is placed at the source station when the shown station has one.
        if(gw.getSource() != null){
            gw = gw.getSource();
        }
        Position gh = gw.getPlace();
        if(!canAcceptView(j)){
            return null;
        }
        // Despite its name this value is a distance, not an angle. It starts at 25, a property may
        // override it, and the map's marker distance wins unless it is -1.
        double fov = 25.0;
        fov = context.getProperties().getDouble(strings[53], fov);
        if(bd.getMarkerDistance() != -1f){
            fov = bd.getMarkerDistance();
        }

        // When the station (already replaced by its source, if any) has no place, the place of its
        // own source is tried.
        if(gh == null && gw.getSource() != null){
            gh = gw.getSource().getPlace();
        }
        if(gh == null){
            return null;
        }
        Entity2 fe = gh.getEntity();
        // Selected takes precedence over hovered, which decides the appearance used below.
        SelectionState selectionState = SelectionState.UNSELECTED;
        if (fe.isSelected()) {
            selectionState = SelectionState.SELECTED;
        }
        else if(fe.isHovered()) {
            selectionState = SelectionState.HOVERED;
        }

        Plane f1 = Vectors.groundPlane();
        int width = getInstance().getWidth();
        int height = getInstance().getHeight();
        // An unsized canvas yields no marker; it would also make the aspect ratio below divide by
        // zero.
        if(width == 0 || height == 0){
            return null;
        }
        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        Vector3 viewerFwd = new Vector3();
        Point3 viewerPos = new Point3();
        Vector3 subUp = new Vector3();
        getInstance().getCamera(viewerFwd, viewerPos, subUp, null);
        double fovRad = getInstance().getFovRadians();
        // The vertical half-extent of the cone mouth: the distance times the sine of half the
        // field of view, divided by the aspect ratio. Example: distance 25, field of view π/2 and
        // an 800×600 canvas give 25 × 0.7071 / 1.333 ≈ 13.26.
        double angle = fov * Math.sin((float) (fovRad * 0.5 )) / ((double)width / (double)height);
        // Up crossed with forward gives the sideways axis, which becomes the marker's forward
        // direction when its orientation is set.
        Vector3 nodeFwd = Vectors.cross(subUp, viewerFwd);

        TransformBuilder gc = new TransformBuilder();
        double dist = 100;
        // The marker sits at the viewer's position, raised by dist along y.
        gc.setPosition(new Point3(viewerPos.x, 
                viewerPos.y + dist, viewerPos.z));
        gc.setOrientation(nodeFwd, subUp, false, false);
        Transform cellTransform = gc.build();
        TransformGroup tmpTG = new TransformGroup();
        Transform3D scaleAsTransform3D = new Transform3D(cellTransform);
        tmpTG.setTransform(scaleAsTransform3D);
        // The user data lets a pick on the marker lead back to this window, while the group's user
        // data leads to the entity.
        tmpTG.setUserData(this);

        bg.setPickable(true);
        bg.setUserData(fe);
        bg.addChild(tmpTG);

        Color c = getMarkerColor();

        // The same color and selection state give two appearances; the final flag separates the
        // filled one from the one used for outlines.
        Appearance opaque = Element2.createAppearance(selectionState, strings[37], "",
                null, c, j.getInstance(), true);

        Appearance lines = Element2.createAppearance(selectionState, "","",
                null, c, j.getInstance(), false);

        // A property chooses the mode. DUAL_CONE_MODE draws two cones, and any other value draws
        // one.
        String showMode = context.getProperties().getString(strings[56], strings[66]);

        // two cones (upper and lower edge of the view) or a single cone
        if (showMode.equals(strings[29])) {
            // t1 and t3 tilt the cone axis up and down by the half-extent. Mirroring each about
            // the ground plane gives the second bounding plane of each arc.
            Vector3 t1 = new Vector3(0, angle, fov);
            t1.normalize();
            Vector3 t2 = Vectors.mirror(f1, t1);
            Vector3 t3 = new Vector3(0, -angle, fov);
            t1.normalize();
            Vector3 t4 = Vectors.mirror(f1, t3);
            // Each arc spans half the field of view at the marker distance and is sampled with 180
            // as the count argument.
            Point3f[] posFwd = MeshBuilder.createArcPoints(new Point3f(), 
                    true,
                    new Plane(t1),
                    new Plane(t2),
                    (float) (fovRad * 0.5),
                    (float) fov,
                    180);

            Point3f[] posSub = MeshBuilder.createArcPoints(new Point3f(), 
                    true,
                    new Plane(t3),
                    new Plane(t4),
                    (float) (fovRad * 0.5),
                    (float) fov,
                    180);

            // Both arcs are needed, so the marker is dropped if either cannot be built.
            if(posSub == null || posFwd == null){
                return null;
            }

            Shape3D fs = new Shape3D();
            // The Java 3D utilities run in order: the Triangulator turns the polygon into
            // triangles, normals are then generated for them, and the Stripifier packs the result
            // into strips.
            GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            gi.setCoordinates(posFwd);
            int[] cnts = {posFwd.length};
            gi.setStripCounts(cnts);
            (new Triangulator()).triangulate(gi);
            (new NormalGenerator()).generateNormals(gi);
            (new Stripifier()).stripify(gi);
            fs.addGeometry(gi.getGeometryArray());

            fs.setAppearance(opaque);

            Shape3D fsLines = new Shape3D(MeshBuilder.createOutline(posFwd, 
                    true,
                    new Color3(c),
                    0f));
            fsLines.setAppearance(lines);

            Shape3D ss = new Shape3D();
            GeometryInfo gi2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            gi2.setCoordinates(posSub);
            int[] cnts2 = {posSub.length};
            gi2.setStripCounts(cnts2);
            (new Triangulator()).triangulate(gi2);
            (new NormalGenerator()).generateNormals(gi2);
            (new Stripifier()).stripify(gi2);
            ss.addGeometry(gi2.getGeometryArray());

            ss.setAppearance(opaque);

            Shape3D ssLines = new Shape3D(MeshBuilder.createOutline(posSub, 
                    true,
                    new Color3(c),
                    0f));
            ssLines.setAppearance(lines);

            Shape3D ts = new Shape3D();
            GeometryInfo gi3 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            // This single triangle joins the last upper-arc point, the first lower-arc point and
            // the first upper-arc point, filling the gap between the two arcs at one side. Its
            // polygon has one strip of three vertices.
            Point3f tsPos[] = {posFwd[posFwd.length - 1], posSub[0], posFwd[0]};
            gi3.setCoordinates(tsPos);
            int[] cnts3 = {tsPos.length};
            gi3.setStripCounts(cnts3);
            ts.addGeometry(gi3.getGeometryArray());

            ts.setAppearance(opaque);

            Shape3D tsLines = new Shape3D(MeshBuilder.createOutline(tsPos, 
                    true,
                    new Color3(c),
                    0f));
            tsLines.setAppearance(lines);

            Shape3D tsOp = new Shape3D();
            GeometryInfo gi4 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            // This triangle closes the other side, using the last and second-to-last upper-arc
            // points and the second-to-last lower-arc point.
            Point3f tsOpPos[] = {posFwd[posFwd.length - 1], posFwd[posFwd.length - 2], posSub[posSub.length - 2]};
            gi4.setCoordinates(tsOpPos);
            int[] cnts4 = {tsOpPos.length};
            gi4.setStripCounts(cnts4);
            tsOp.addGeometry(gi4.getGeometryArray());

            tsOp.setAppearance(opaque);

            Shape3D tsOpLines = new Shape3D(MeshBuilder.createOutline(tsOpPos, 
                    true,
                    new Color3(c),
                    0f));
            tsOpLines.setAppearance(lines);

            tmpTG.addChild(fs);
            tmpTG.addChild(fsLines);
            tmpTG.addChild(ss);
            tmpTG.addChild(ssLines);
            tmpTG.addChild(ts);
            tmpTG.addChild(tsLines);
            tmpTG.addChild(tsOp);
            tmpTG.addChild(tsOpLines);
        } else {
            // In single mode the axis points straight along z, so one arc covers the view.
            Vector3 t1 = new Vector3(0, 0, fov);
            t1.normalize();
            Vector3 t2 = Vectors.mirror(f1, t1);
            Point3f[] pos = MeshBuilder.createArcPoints(new Point3f(), 
                    true,
                    new Plane(t1),
                    new Plane(t2),
                    (float) (fovRad * 0.5),
                    (float) fov,
                    180);
            if(pos == null){
                return null;
            }
            Shape3D fs = new Shape3D();
            GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            gi.setCoordinates(pos);
            int[] cnts = {pos.length};
            gi.setStripCounts(cnts);
            (new Triangulator()).triangulate(gi);
            (new NormalGenerator()).generateNormals(gi);
            (new Stripifier()).stripify(gi);
            fs.addGeometry(gi.getGeometryArray());

            fs.setAppearance(opaque);

            Shape3D fsLines = new Shape3D(MeshBuilder.createOutline(pos, 
                    true,
                    new Color3(c),
                    0f));
            
            fsLines.setAppearance(lines);

            tmpTG.addChild(fs);
        }

        // The viewer marker is added as in buildLocatorMarker, but in the marker color and without
        // the map or plan check.
        if(markersEnabled && isMarkerShown() && !currentLocator.isScanUhd()){
            Timer2 af = context.getMarkerFactory();
            Point3 markerPos = viewState.viewer.position;
            if(viewState.viewer.visible){
                bg.addChild(af.createViewerMarker(c, getInstance().getCameraPosition(null), markerPos));
            }
        }
        return bg;
    }

    public void onLocatorChanged(){
        // A renderer reset is skipped while no renderer exists.
        if (renderer == null) {
            return;
        }
        renderer.reset();
    }

    /** @return true if any object overlays are visible */
    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /** Show/hide any overlays */
    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        // Overlays are invalidated first so the scheduled refresh draws them anew.
        getInstance().invalidateOverlays();
        scheduleRefresh();
    }

    public boolean isAnimating() {
        // Without a renderer the class-wide default answers.
        if (renderer != null) {
            return renderer.isAnimated();
        } else {
            return Limits.animatedByDefault;
        }
    }

    public void setCameraTracking(boolean cameraTracking) {
        Limits renderer = this.renderer;
        if (renderer != null) {
            renderer.setCameraTracking( cameraTracking);
        }
        // Free look is always the inverse of tracking, and it is set even when no renderer exists.
        getViewSettings().options.freeLook = ! cameraTracking;
    }

    public ShaderAttributeValue getShaderAttribute(String name) {
        // This window provides no shader attributes; the result is always null.
        return null;
    }

    public boolean isSpherical() {
        return this.spherical;
    }

    public void setSpherical(boolean spherical) {
        this.spherical = spherical;
    }
    public double getFieldOfView() {
        return fieldOfView;
    }

    public void setHiddenForRender(boolean hiddenForRender) {
        this.hiddenForRender = hiddenForRender;
    }

    public boolean isHiddenForRender() {
        return this.hiddenForRender;
    }

    @Override
    public String getLocatorName() {
        return this.locatorName;
    }

    /**
     * @param reload   - if true the image is shown again even when it is already displayed
     * @param skipLoad - if true only the format is stored and nothing is loaded
     */
    @Override
    public void showImage(ImageFormat2 format, boolean reload, boolean skipLoad) {
        // A null format is logged and ignored. An equal format is ignored unless reload is set.
        // With skipLoad the format is stored but nothing loads, and a gray format is stored but
        // not loaded in edit mode.
        if (format == null) {
            Log.logger.error(strings[51]);
            return;
        }
        if (!reload && this.getImageFormat() != null && this.getImageFormat().equals(format)){
            return;// already displaying this image
        }
        this.imageFormat = format;

        if (skipLoad) {
            return;
        }
        if (isEditMode() && format.getType() == ChannelType.GRAY) {
            return;
        }

        synchronized (this) {
            // The current renderer's animation state is carried over into the flags before it is
            // replaced.
            if (this.renderer != null) {
                renderFlags.animated = this.renderer.isAnimated();
            }
        }

        // A full reset, passed as setLocator's fadeOut, happens when no station is shown or the
        // station cannot serve the format. With no station, setLocator clears the window.
        boolean fullReset = currentLocator == null || !currentLocator.supports(format, false);
        
        setLocator(currentLocator, null, null, fullReset, Double.valueOf(getInstance().getFovRadians()), format, null, true);
    }

    private void updateMapLayer() {
        Candidate2 gw = getLocator();
        // Editing is switched off before the early returns, so it ends even when the action
        // registry is inactive.
        gw.getEditor().setEditing(false);
        ActionRegistry fa = ActionRegistry.getInstance();
        if (!fa.isActive()) {
            return;
        }
        Config2 lm = AppContext5.find(gw, Config2.class);
        if (lm == null) {
            Log.logger.error(strings[0]);
            return;
        }
        ModelHolder v = lm.getModelHolder();
        if (v == null) {
            Log.logger.error(strings[21]);
            return;
        }
        // The map layer is prepared only when the current context has map sync enabled (false when
        // there is no context) and the project's model is loaded.
        boolean prepare = 
        		((Boolean) AppContext4.queryCurrent(AppContext4::isMapSyncEnabled, Boolean.valueOf(false))).booleanValue() &&
        				v.isLoaded();
        fa.update(this, prepare);
    }

    /** The format at the image size the window shows, with the channel of the given one. */
    private ImageFormat2 resolveFormat(ImageFormat2 format) {
        // Example: when the window shows a format with some layout L, a request for a color format
        // returns that color format with layout L. Before any format is set, the request is
        // returned unchanged.
        return this.imageFormat != null ? format.withLayout(this.imageFormat.getLayout()) : format;
    }

    public void warnUnsupported(double desc) {
        // Only a log warning, and only while the context allows warnings.
        if (!AppContext4.warningsEnabled) {
            return;
        }
        Log.logger.warn(strings[14]);
    }

    public PovWindow(Candidate2 locator, AppContext4 world, boolean mip, boolean is360InBg3d) {
        super(world, is360InBg3d, true, ViewMode.POV);
        // The status icon panel is added before the layout is set; componentResized keeps it at
        // the top right.
        imagePanel = new ImagePanel2(null);
        this.add(imagePanel);
        getInstance().setRulerVisible(false);
        getInstance().getNavigation().setEnabled(true);
        this.displayStyle = DisplayStyle.DEFAULT;
        if (world != null) {
            PropertyMap config = world.getProperties();
            if (config != null) {
                // Style and field of view come from the context's properties. A missing style name
                // gives the default style.
                this.displayStyle = parseDisplayStyle((String) config.get(strings[41]));
                fieldOfView = (Double) config.get(strings[61]);
                // The stored number selects the format: 0.0 gives gray, anything else gives color.
                // At this point imageFormat is still null, so resolveFormat returns it unchanged.
                if (config.containsKey(strings[17])) {
                    double c = (Double) config.get(strings[54]);
                    ImageFormat2 format = c == 0.0 ? ImageFormat2.GRAY_ORIG : ImageFormat2.COLOR_ORIG;
                    this.imageFormat = resolveFormat(format);
                }
            }
        }
        getInstance().setAntialiasing(true);
        setHistoryEnabled(false);
        getInstance().setPickingEnabled(true);
        setPopupEnabled(true);
        setDropEnabled(true);
        setKeyboardEnabled(true);
        addCapability(ViewEvent.CHANGE_CAMERA_FIELD_OF_VIEW);
        getInstance().setCompassVisible(false);
        getInstance().setZoomEnabled(true);
        getInstance().setAppearanceCache(Element2.APPEARANCES);
        this.setLayout(new BorderLayout());
        // The 3D canvas is added with a BorderLayout constraint from the string table.
        this.add(strings[65], getInstance());
        // The render state starts from the constructor's station and format and is handed to the
        // canvas before the view matrix is set.
        renderContext = new RenderState(locator, this.imageFormat, this.locatorName, mip);
        getInstance().setRenderState(renderContext);
        getInstance().setView(renderContext.getMatrix(), locator != null ? locator.getConfig() : null, false);
        setSelection((Entity2) null);
		
        if (getLocator() != null) {

            // Moves the viewpoint to the shown station's location in its configuration.
            Point3 ljrView = new Point3(getLocator().getLocation());
            getInstance().setViewpoint(ljrView, getLocator().getConfig());
        }

        // A failure to set the status icon or its mouse listener is logged, and construction
        // continues without it.
        try {
        	PovWindow panel = this;
            ImagePanel2 planviewImagePanel = imagePanel;
            imagePanel.setUrl(ResourceLocator2.getBaseResource(strings[11]));
            planviewImagePanel.addMouseListener(new ImagePanelListener(this, panel, world));
        } catch ( Exception ex) {
            Log.logger.error(strings[43]);
            Log.logger.error(Log.stackTraceOf(ex));
        }
        setFilter(FilterItem.SCAN, AppContext4.scanEnabled, false);
        setFilter(FilterItem.UHD, AppContext4.uhdEnabled, false);
        FilterItem scanUhd = FilterItem.SCANUHD;
        // The combined scan-UHD filter is on when either the scan or the UHD filter is on.
        boolean prepare = (AppContext4.scanEnabled || AppContext4.uhdEnabled) ? true : false;
        setFilter(scanUhd, prepare, false);
        getInstance().setAxesVisible(false);
        getInstance().initialize();
        // The station map exists only with a context. It is 200×200 at the origin point and is
        // hidden while the window is under 500 pixels in either dimension.
        if(getLocatorView() != null){
            Candidate2 gw = getInstance().getRenderState().getPrimaryGw();
            if (gw != null && world != null) {
                Position gh = gw.getPlace();
                if (gh != null) {
                    getLocatorView().setBounds(locatorViewOrigin.x, locatorViewOrigin.y, 200, 200);
                    getLocatorView().setGroup(gh.getGroup());
                    getLocatorView().paintAt(gw.getLocation(), gw.getConfig(), 3f, 5f);
                    getLocatorView().centerOn(gh.getGroup());
                }
            }
            if (getWidth() < 500 || getHeight() < 500) {
                getLocatorView().setVisible(false);
            }else{
                getLocatorView().setVisible(true);
            }
        }
        // The window is listed only after its canvas is initialized, so getInstances and
        // findActive do not see a half-built window.
        instances.add(this);
        // Refresh events from the canvas may close the window through onRefreshEvent.
        getInstance().addListener(this::onRefreshEvent);
        setMotionState(MotionState.STATIONNARY);
        finishSetup();
    }

    @Override
    protected boolean onRenderPhase(RenderPhase mode) {
        // The renderer gets its pre-render hook before the superclass handles the phase.
        if (this.renderer != null && mode == RenderPhase.PRE_RENDER) {
            renderer.preRender();
        }
        // In the post-render phase the superclass is called only when the renderer's update
        // returns false, and false is returned only when both report false.
        if(Limits.postRenderEnabled &&
                mode == RenderPhase.POST_RENDER && this.renderer != null){
            if(!this.renderer.update(getInstance(), false)
                    && !super.onRenderPhase(mode)){
                return false;
            }
        } else if (!super.onRenderPhase(mode)){
            return false;
        }
        return true;
    }

    @Override
    public void moveHistory(int step) {
        if(CollectionUtils.isEmpty(history)){
            return;
        }
        // The target is clamped to the history. Example: index 0 with step -1 stays at 0 and asks
        // for the current entry again.
        int nextIndex = historyIndex + step;
        if(nextIndex < 0){
            nextIndex = 0;
        }
        if(nextIndex >= history.size()){
            nextIndex = history.size() - 1;
        }
        ViewSpec nextEntry = null;
        if(history.size() > nextIndex){
            nextEntry = history.get(nextIndex);
        }
        if(nextEntry != null){
            PropertyMap po = new PropertyMap();
            po.put(strings[10], this);
            po.put(strings[72], nextEntry.locator());
            po.put(strings[48], Boolean.valueOf(true));
            po.put(strings[13], nextEntry.offset());
            po.put(strings[74], nextEntry.fov());
            // The view change goes through the context's SET_POV_PANEL event. The index moves only
            // when the dispatch returns a result.
            if(context.dispatch( EventType.SET_POV_PANEL, po) != null){
                historyIndex = nextIndex;
            }
        }
    }

    @Override
    public String[] getBackHistoryNames() {
        synchronized (this) {
            // Newest first. Example: [A,B,C] with index 2 gives [B,A].
            int historySize = historyIndex > 0 ? historyIndex : 0;
            String[] names = new String[historySize];
            for(int i = 0;i < historySize;i++){
                names[i] = history.get((historySize - i) - 1).label();
            }
            return names;
        }
    }

    @Override
    public String[] getForwardHistoryNames() {
        synchronized (this) {
            // In order after the current entry. Example: [A,B,C] with index 0 gives [B,C]; at the
            // last entry the array is empty.
            int historySize = history.size() - (historyIndex + 1);
            historySize = historySize > 0 ? historySize : 0;
            String[] names = new String[historySize];
            for(int i = 0;i < historySize;i++){
                names[i] = history.get(i + historyIndex + 1).label();
            }
            return names;
        }
    }

    public void removeFromHistory(Candidate2 gw) {
        boolean historyChanged = false;
        // Walking backwards keeps removals from shifting entries not yet visited.
        for(int i = history.size() - 1;i >= 0;i--){
            ViewSpec f = history.get(i);
            if(f.locator().sameAs(gw)){
                // Each removed entry at or before the current one lowers the index, which can
                // reach -1 when every entry up to the current one is removed.
                if(historyIndex >= i){
                    historyIndex--;
                }
                history.remove(i);
                historyChanged = true;
            }
        }
        if(historyChanged){
            fireEvent( EventType3.EVT_TYPE_HISTORY_CHANGE);
        }
    }

    @Override
    public boolean isPanoramic() {
        Candidate2 gw = getLocator();
        return isPanoramicLocator(gw);
    }
    private boolean isPanoramicLocator(Candidate2 gw) {
        // The answer comes from option flags: scan-UHD stations follow
        // OptionsManager.showTooltips, and all others follow OptionsManager.showAdvanced.
        if (gw != null && gw.isScanUhd()) {
            return OptionsManager.showTooltips;
        }
        return OptionsManager.showAdvanced;
    }
    @Override
    public void updateStatusIcon(boolean supported) {
        if (imagePanel == null) {
            return;
        }
        URL u;
        // Three icons: supported, unsupported in edit mode, and unsupported otherwise.
        if (supported) {
            u = ResourceLocator2.getBaseResource(strings[38]);
        } else if (isEditMode()) {
            u = ResourceLocator2.getBaseResource(strings[3]);
        } else {
            u = ResourceLocator2.getBaseResource(strings[46]);
        }
        // URLs are compared by identity, so setUrl is skipped only when the same URL object is
        // already set.
        if (imagePanel.getUrl() != u) {
            imagePanel.setUrl(u);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(strings[20])) {
            // this command needs no further action here
        }
    }

    @Override
    public Vector3 getViewDirection() {
        // Defaults to +y until the render state has a primary station.
        Vector3 t1 = new                Vector3(0, 1, 0);
        if(getInstance().getRenderState() != null &&
                getInstance().getRenderState().getPrimaryGw() != null){
            t1 = getInstance().getRenderState().getPrimaryGw().getViewDirection();
        }
        return t1;
    }

    @Override
    public void onDispose() {
        // The renderer is disposed before the superclass tears down the canvas.
        if (renderer != null) {
                renderer.dispose();
        }
        super.onDispose();
    }
    public boolean isAutoSwitch() {
        return autoSwitch;
    }
    /** Whether the window's configuration is locked to its locator (see applyLocatorFlag). */
    public boolean isLocked() {
        return autoSwitch;
    }
    @Override
    public void scheduleRefresh(){
        // The flag only guards calls made during the hand-off. It is reset in finally, so an
        // exception does not block later refreshes.
        if(refreshScheduled){
            return;
        }
        refreshScheduled = true;
        try {
            MouseDispatcher.scheduleOrUpdate(refreshTask, REFRESH_INTERVAL_NANOS, 1000L);
        } finally {
            refreshScheduled = false;
        }
    }
    protected void refreshView(){
        // The icon shows supported when sync is off or the user is interacting.
        updateStatusIcon(!isSyncEnabled() || renderFlags != null && renderFlags.interacting);
        boolean s = OptionsManager.autoSave;
        // Prefetching runs only when not interacting, with auto-save on, and for panoramic
        // stations.
        if(renderer != null &&  renderFlags != null && !renderFlags.interacting && s && isPanoramic()){
            renderer.prefetch();
        }
        // The superclass's refresh is called here, because this class's scheduleRefresh would
        // queue refreshView again.
        super.scheduleRefresh();
    }
    @Override
    public void onVisibilityChanged(boolean visible) {
        // The argument is ignored while the component itself is not visible.
        if(!isVisible()){
            return;
        }
        // The tracker is dropped first; the reload below puts it back when onViewLoaded runs for
        // the station.
        if(this.currentLocator != null){
            this.currentLocator.removeTracker(locatorTracker);
        }

        if(visible){
            // reload=true forces showImage through to setLocator even though the format is
            // unchanged.
            showImage(getImageFormat(), true, false);
        }
        if (renderer != null) {
            renderer.applyOptions(getViewSettings());
        }
    }

    @Override
    public void setOpen(boolean open) {
        boolean wasOpen = isOpen();
        super.setOpen(open);
        // Opening claims the active slot only when no window holds it.
        if (open && activeWindow == null) {
            activeWindow = this;
        }
        if (! open && activeWindow == this) {
            activeWindow = null;
        }
        fireEvent( open ? EventType3.EVT_TYPE_OPEN : EventType3.EVT_TYPE_CLOSE);
        // refresh/unload
        if (wasOpen && ! open) {
            setLocator( null, null, null, false, Double.valueOf(0.0), null, null, true);
        }
        if (! wasOpen && open) {
            setLocator(currentLocator, null, null, false, null, null, null, true);
        }
    }

    @Override
    public void onClose() {
        if(activeWindow == this){
            activeWindow = null;
        }
        super.onClose();
    }

    /** Takes the station type name the saved camera element keeps (as {@link #saveToXml} writes it); none for no element. */
    private void restoreState(Element camera) {
        // A missing element or a missing name keeps the current station type name.
        if (camera == null) {
            return;
        }
        String name = XmlUtil.getText(camera, strings[24]);
        if (name != null) {
            locatorName = name;
        }
    }

    public void loadFromXml(Element xmlNode, ProgressWorker worker) {
        // Nothing is restored without a node or a context.
        if (xmlNode == null || context == null) {return;}
        restoreState(XmlUtil.getChild(xmlNode, strings[15]));
        String source = XmlUtil.getText(xmlNode, strings[69]);
        String spherical = XmlUtil.getText(xmlNode, strings[67]);
        double fov = Double.parseDouble(XmlUtil.getText(xmlNode, strings[75]));
        String lockString = XmlUtil.getText(xmlNode, strings[32]);
        // The three space-separated numbers are reordered: x takes the negated first, y the second
        // and z the third. The focus below adds (x, z, y) to the camera position. So with
        // saveToXml's values (−cx, cz, cy) the focus is position + (cx, cy, cz), the saved view
        // direction.
        String[] loc = lockString.split(" ");
        double x = (-Double.parseDouble(loc[0].trim()));
        double z = (Double.parseDouble(loc[2].trim()));
        double y = (Double.parseDouble(loc[1].trim()));
        String xmlMode = XmlUtil.getText(xmlNode, strings[45]);
        getInstance().setFovRadians(fov);

        // The renderer is updated right after the field of view changes, before any station loads.
        if (renderer != null) {
            renderer.update(getInstance(), true);
        }
        // When the stored state equals the table entry at 42, the window opens and loads; any
        // other value closes it.
        if(spherical.equals(strings[42])){
            setOpen(true);
            if(source != null && !source.trim().equals("")){
                if(xmlMode != null){
                    applyMode(xmlMode, false);
                }
                Candidate2 ww = AppContext5.getRegistry().findByName(source);
                // Only a scan-UHD station restores the spherical flag.
                this.spherical = false;
                if (ww != null && ww.isScanUhd()) {
                    this.spherical = true;
                }
                Point3 focus = null;
                if (ww != null) {
                    // The camera takes the station's transform first, so the focus is computed
                    // from the station's eye position.
                    getInstance().setView(ww.getTransform(), ww.getConfig(), false);
                    Point3 pos = getInstance().getCameraPosition(null);
                    focus = new Point3( pos.x + x,
                            pos.y + z, pos.z + y);
                    getInstance().lookAt(pos, null, focus, null, true, false);
                }
                setLocator(ww, focus, null, false, fov, null,null, true);
            }
            // The style is applied once more with redraw after the load has been started.
            if(xmlMode != null){
                applyMode(xmlMode, true);
            }
            return;
        }
        setOpen(false);
    }

    public void saveToXml(Document doc, Element parentNode) {
        Element cameraNode = doc.createElement(strings[55]);
        parentNode.appendChild(cameraNode);
        Candidate2 gw = getInstance().getRenderState().getPrimaryGw();
        Element indexElement = doc.createElement(strings[70]);
        // The index is this window's position at creation.
        indexElement.appendChild(doc.createTextNode(String.valueOf( windowIndex)));
        cameraNode.appendChild(indexElement);

        if (getLocatorName() != null && !getLocatorName().equals("")) {
            Element typeElement = doc.createElement(strings[24]);
            typeElement.appendChild(doc.createTextNode(String.valueOf(getLocatorName())));
            cameraNode.appendChild(typeElement);
        }

        // A window without a primary station writes an empty id.
        String locId = gw != null ? AppContext5.getRegistry().getId(gw) : "";
        {
            Element sourceElement = doc.createElement(strings[31]);
            sourceElement.appendChild(doc.createTextNode(locId));
            cameraNode.appendChild(sourceElement);
        }
        {
            String openState = isOpen() ? strings[62] : strings[73];
            Element stateElement = doc.createElement(strings[44]);
            stateElement.appendChild(doc.createTextNode(openState));
            cameraNode.appendChild(stateElement);
        }
        {
            int p = 3;
            // Rounded to three decimals. Example: 1.5707963 gives round(1570.7963) = 1571, which
            // becomes 1.571.
            float fov = (float) (Math.round(getInstance().getFovRadians() * Math.pow(10, p)) / Math.pow(10, p));
            Element fovElement = doc.createElement(strings[34]);
            fovElement.appendChild(doc.createTextNode(Float.toString(fov)));
            cameraNode.appendChild(fovElement);
        }
        {
            Vector3 viewerDir = new Vector3();
            Vector3 viewerUp = new Vector3();
            Point3 viewerPos = new Point3();
            getInstance().getCamera(viewerDir, viewerPos, viewerUp, null);
            // Each component of the view direction is rounded to three decimals in the same way.
            float centerX = Math.round(viewerDir.x * 1000.0) / 1000.0f;
            float centerY = Math.round(viewerDir.y * 1000.0) / 1000.0f;
            float centerZ = Math.round(viewerDir.z * 1000.0) / 1000.0f;
            // x is stored negated, y and z are swapped
            String center = MessageFormat.format(
                    strings[35], 
                    String.valueOf(-centerX),
                    String.valueOf(centerZ),
                    String.valueOf(centerY));
            Element centerElement = doc.createElement(strings[23]);
            centerElement.appendChild(doc.createTextNode(center));
            cameraNode.appendChild(centerElement);
        }
    }

    @Override
    public boolean isSupportedParam(String property) {
        // Only the table entry at 27 is unsupported, and only while overlays are visible.
        if (property.equals(strings[27]) && overlayVisible) {
            return false;
        }
        return true;
    }

    @Override
	protected boolean updateAsync(boolean fromListener) {
        // Without a context, the selected entity's station is loaded directly with a fade and
        // without force. With no selection nothing happens and false is returned.
        if(context == null){
            Entity2 fe = viewState != null ? viewState.selection : null;
            if(fe != null){
                setLocator(fe.getLocator(), null, null, true, Double.valueOf(getInstance().getFovRadians()), getImageFormat(), null,false);
                return true;
            }else{
                return false;
            }
        }else if(SwingUtilities.isEventDispatchThread()){
            // On the Swing thread the work goes to the executor and true is returned before it
            // runs.
            getExecutor().submit(()->super.updateAsync(fromListener));
            return true;
        } else {
            return super.updateAsync(fromListener);
        }
	}

    @Override
    public void componentResized(ComponentEvent e) {
    	super.componentResized(e);
        if (imagePanel != null){
        	// The icon stays in the top right corner, inset by spacing. Example: width 800, icon
        	// width 32 and spacing 8 give x = 760 and y = 8.
        	imagePanel.setBounds(getWidth() - imagePanel.width - imagePanel.spacing, imagePanel.spacing,
        			imagePanel.width, imagePanel.height);
        }
        if(renderer != null){
            renderer.update(getInstance(), true);
        }

    }

    public void noOp(){
    }
    /** The configuration the window keeps to while it is locked; null while it follows its locator. */
    private Config2 lockedConfig;

    /** Keeps the window in the configuration, that of its locator for null. */
    private void lockConfig(Config2 config) {
        Candidate2 locator = getLocator();
        // An explicit configuration wins; otherwise the station's configuration is used, and null
        // when no station is shown.
        lockedConfig = config != null ? config : locator != null ? locator.getConfig() : null;
    }

    /** Lets the window follow its locator again, when it is locked to the configuration (any for null). */
    private void unlockConfig(Config2 config) {
        // Only the matching configuration, or null for any, releases the lock.
        if (config == null || config == lockedConfig) {
            lockedConfig = null;
        }
    }

    private void applyLocatorFlag(Candidate2 gw) {
        // The option decides both autoSwitch and whether the configuration is locked to the shown
        // station's.
        if (OptionsManager.lockAspect) {
            autoSwitch = true;
            lockConfig((Config2) null);
        } else {
            autoSwitch = false;
            unlockConfig( (Config2) null);
        }
    }

    /**
     * @param gw      - locator to apply, null clears the window
     * @param lookAt  - point to look at, can be null
     * @param source  - originating dataset, can be null
     * @param fadeOut - if true the current view fades out while loading
     * @param force   - if true the locator is loaded even if it is already shown
     */
    public void setLocator(Candidate2 gw, @Nullable Point3 lookAt, Dataset source,
                  boolean fadeOut, Double fov, ImageFormat2 format, LocatorOptions options, boolean force) {
        Candidate2 previous = currentLocator;
        // A null station only clears the window: no event, history entry or status change follows.
        if(gw == null){
            clearLocator();
            return;
        }
        // Reload is forced by force or when no station was shown. The bitwise OR evaluates both
        // operands.
        boolean reload = force | (previous == null);
        // Without a format the spherical flag picks the variant. With one, the scan-UHD variant is
        // used only for a scan-UHD station asked for COLOR_ORIG_MIPMAP.
        Candidate2 resolved = Candidate2.resolve(gw, format == null ? this.isSpherical() :
            gw.isScanUhd() && ImageFormat2.COLOR_ORIG_MIPMAP.equals(format));
        if(previous != null){
                // Switching between scan-UHD and plain stations always reloads.
                if(previous.isScanUhd() ^ resolved.isScanUhd()){
                    reload = true;
                }
        }      

        ViewSpec from = new ViewSpec(this, resolved, fov, format);
        // The best format the station offers for the requested format, or the current one when
        // none is requested. A null result means the station cannot be shown, and an error dialog
        // appears.
        ImageFormat2 quality = resolved.bestFormat(format == null ? this.imageFormat : format);
        if(quality == null){
            showLoadError(resolved);
            return;
        }
        ViewSpec currentEntry = getCurrentEntry();
        // A request that matches the current history entry is skipped unless a reload is needed;
        // the skip is logged at debug level.
        if(!reload && from.matches(currentEntry)){
            Log.logger.debug(String.format(strings[28], this.getTitle(), resolved != null ? resolved.getName() : strings[7]));
            return;
        }
        ViewSpec to = new ViewSpec(this, resolved, fov, quality);
        Point3 la = lookAt;
        // With no target point, the camera's direction in the station's configuration is added to
        // the station's center, so the view keeps looking the same way.
        if(la == null){
            Vector3 ljrView = new Vector3();
            getInstance().getCamera(ljrView, null, null, resolved.getConfig());
            la = Vectors.offset(resolved.getCenter(), ljrView);
        }
        to.setOffset(la);
        synchronized(this){
            Candidate2 gwOld = previous;
            this.imageFormat = quality;
            renderFlags.record(renderer, "", gwOld, resolved);
            // The load is asynchronous only for panoramic stations while OptionsManager.saveOnExit
            // is set.
            boolean async = isPanoramicLocator(resolved) && OptionsManager.saveOnExit;
            Limits newRenderer = createRenderer(resolved, async);
            FadeFuture f = !fadeOut  ?
                    null :
                        new FadeFuture(this, Easing.FADE_OUT, FADE_OUT_DURATION_MS, false);
            // The renderer is not stored here; the field changes when onViewLoaded receives a
            // renderer. The returned number is logged as the timing between the old and new
            // station names.
            long t = newRenderer.load(to, quality, async, f);
            String oldName = CollectionUtils.mapOrDefault(
                    gwOld, Candidate2::getName, strings[39]);
            String newName = CollectionUtils.mapOrDefault(resolved, Candidate2::getName, strings[8]);
            Log.logTiming( CollectionUtils.format(strings[26], oldName, newName, t), 
                    System.currentTimeMillis());
            
            // The window stays unloaded until onViewLoaded marks it loaded.
            setLoaded(false);
            updateStatusIcon(true);
            activeWindow = this;
        }
    }

    private Limits createRenderer(Candidate2 gw, boolean async) {
    	return gw.createRenderer(this, async);
    }

    public static void showLoadError(Candidate2 locator) {
        // Static, so it works without a window. The dialog is centred on the current frame, or on
        // none when there is no context.
        String msg = Messages.format(strings[40], locator.getName());
        String title = Messages.format(strings[47]);
        Log.logger.error(msg);
        JOptionPane.showMessageDialog(
                AppContext4.current() == null ? null : AppContext4.current().getFrame(), msg,
                title, JOptionPane.INFORMATION_MESSAGE);
    }

    private void clearLocator() {
        
        Log.logger.debug( String.format(strings[63], this));
        // The renderer is released under the same lock setLocator uses to start loads.
        synchronized(this){
            if(renderer != null){
                renderer.release();
                renderer = null;
            }
        }
        RenderState k = getInstance().getRenderState();
        if(k != null){
            // The render state is reset but keeps the station type name, spherical flag and
            // format. The history is left as it is.
            k.reset();
            k.update(null, locatorName, isSpherical(), getImageFormat());
        }
        if(currentLocator != null){
            currentLocator.removeTracker(locatorTracker);
        }
        currentLocator = null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Any mouse release in the window makes it the active one.
        activeWindow = this;
        super.mouseReleased(e);
    }

    @Override
    public void applyOptions(boolean go) {
            // Marks the change as manual before the superclass applies the options.
            renderFlags.manual = true;
            setComplete(go);
        super.applyOptions(go);
    }
    
    @Override
    public void onRenderFinished(@NotNull2 Limits renderer) {
        // Results are ignored while rendering is suspended or disabled.
        if (renderFlags.suspended) {
            return;
        }
        if (!renderFlags.renderingEnabled) {
            return;
        }
        setComplete(renderer.isComplete());
    }

    /** Shows the station, as {@link #setLocator(Candidate2, Point3, Dataset, boolean, Double, ImageFormat2, LocatorOptions, boolean)} does with its defaults; null clears the window. */
    public void setLocator(Candidate2 gw) {
        // Fades out and does not force a reload, so a view that matches the current history entry
        // is skipped.
        setLocator(gw, null, null, true, null, null, null, false);
    }

    /** The number of the window among the open panorama windows, from 1; 0 for one that is not listed. */
    public int getWindowNumber() {
        // The position in the list of every window created, from 1. indexOf gives -1 for an
        // unlisted window, which becomes 0.
        return java.util.Arrays.asList(getInstances()).indexOf(this) + 1;
    }

    public boolean isClosed() {
        return !isOpen();
    }

    /** Goes forward in the window's history of views. */
    public void stepNext() {
        moveHistory(1);
    }

    /** Goes back in the window's history of views. */
    public void stepPrevious() {
        moveHistory(-1);
    }

    /** Selects all the items of the shown station's project. */
    public void selectAll() {
        Candidate2 locator = getLocator();
        Config2 config = locator == null ? null : locator.getConfig();
        Group2 root = config == null ? null : config.getRootGroup();
        if (root == null) {
            return;
        }
        // A LinkedHashSet keeps the visit order and drops nodes met twice.
        java.util.Set<Node2> all = new java.util.LinkedHashSet<>();
        root.forEachNode(all::add);
        applySelection(all, config, true);
    }

    /** Takes the state the element keeps, as {@link #loadFromXml} does. */
    public void loadState(Element state, ProgressWorker worker) {
        loadFromXml(state, worker);
    }

    public static PovWindow[] getInstances(){
        // A snapshot: windows created later are not in the returned array.
        PovWindow[] w = new PovWindow[instances.size()];
        for(int i = 0;i < instances.size();i++){
            w[i] = instances.get(i);
        }
        return w;
    }

    @Override
    public List<MenuItem> getItems(Object sender) {
        ActionMenuFactory mmp = null;
        // Without a context or an icon provider there is no menu.
        if (context != null) {
            mmp = context.getIconProvider();
        }
        if (mmp == null) {
            return null;
        }
        Evaluator instance = new Evaluator(strings[4], mmp);
        PropertyMap c = new PropertyMap();
        // The evaluator gets the window, the mouse position and the sender, and returns the menu
        // items it builds.
        c.put(strings[77], this);
        Point xy = new Point();
        xy.setLocation(this.getMousePosition());
        c.put(strings[36], xy);
        c.put(strings[60], sender);
        if (instance.evaluate(mmp, c) != null) {
            return (ArrayList<MenuItem>) instance.getResult(c);
        } else {
            return null;
        }
    }

    public void onRefreshEvent(RefreshEvent event) {
        Candidate2 gw = getLocator();
        Object model = AppContext5.getModel((Object) gw);
        // Objects.equals treats two nulls as equal. A refresh of the model behind the shown
        // station asks to close the window.
        if (Objects.equals(model, event.getData())) {
            confirmClose();
        }
    }

    private void confirmClose() {
        PropertyMap closeConfig = new PropertyMap();
        closeConfig.put(strings[60], this);
        // Listeners can veto with the before-close event; only a true answer leads to the close
        // event.
        boolean canClose = (Boolean) context.dispatch(
                EventType.BEFORE_CLOSE_POV_WINDOW,
                closeConfig);
        if(canClose){
            context.dispatch( EventType.CLOSE_POV_WINDOW, closeConfig);
        }
    }

    public void onLocatorUpdated(Candidate2 eventSource, UpdateSource updateSource, UpdateKind changeType, boolean refreshPov360AxisLabels) {
        // Updates for any other station are ignored.
        if(eventSource != getLocator()){
            return;
        }
        if(renderer != null){
            renderer.onLocatorUpdated(updateSource, changeType);
        }
        if(refreshPov360AxisLabels){
            getInstance().refreshLabels(null);
        }
    }

    @Override
    protected Config2 getActiveConfig() {
        // Falls back to the superclass while no station is shown.
        Candidate2 locator = getLocator();
        return locator != null ? locator.getConfig() : super.getActiveConfig();
    }
    @Override
    public Candidate2 getLocator() {
        return currentLocator;
    }

    public void switchLocator(Point3 positon) {
        // Needs a context and sync enabled. The position is optional and is added only when given.
        if (context == null) {
            return;
        }
        if (!isSyncEnabled()) {
            return;
        }
        PropertyMap c = new PropertyMap();
        c.put(strings[60], this);
        if (positon != null) {
            c.put(strings[5], positon);
        }
        context.dispatch( EventType.SWITCH_LOCATOR_SCANUHDMODE, 
                c);
    }

    @Override
    public OctreeItem pick(int x, int y, Dataset mode,
            boolean ignoreImage, boolean suppressTooltip, int approxCoordIdx,
            boolean dontConsiderStations) {

        // Two picks are made: the scene pick from the superclass, and a pick against the shown
        // station's panorama along the ray through the pixel.
        OctreeItem panelPick = super.pick(x, y, mode, ignoreImage,
                suppressTooltip, approxCoordIdx, dontConsiderStations);
        OctreeItem dlPick = null;
        Point2 lp = null;
        Point2 mp = new Point2(x, y);
        final EdgePair ray = new EdgePair(
                this.scene, lp, mp, null);
        Candidate2 locator = getLocator();
        if (locator != null) {
            // The ray's direction is moved into the station's configuration for the panorama pick,
            // and the contact point is moved back to global coordinates.
            Vector3 localCastingDirection = Dataset.toLocal(
                    ray.startPath, locator.getConfig());
            Point2 hit = PickSupport.pickWithin(locator, localCastingDirection, mode);
            Point3 contactLocal = hit != null ? new Point3(hit) : null;
            if(contactLocal != null){
                Point3 contactGlobal = Dataset.toGlobal(contactLocal,
                        locator.getConfig());
                // The image point comes from the same local direction, with π as the angle
                // argument.
                Point2 xy = locator.toImageCoordinates(localCastingDirection, Math.PI);
                Candidate ce = new Candidate(contactGlobal);
                dlPick = new OctreeItem(ce);
                dlPick.setOwner(locator, EventKind.PANORAMIC);

                dlPick.imagePoint = xy;
            }
        }
        // compare dl and octree pick. Take which is in front
        if (dlPick == null && panelPick == null) {
            return null;
        } else if (dlPick == null) {
            return panelPick;
        } else if (panelPick == null) {
            return dlPick;
        } else {
            // When both picks hit, the one nearer the ray's start wins.
            double distToDl = Vectors.distance(ray.startShape, dlPick.getPoint());
            double distToPanel = Vectors.distance(ray.startShape, panelPick.getPoint());
            return distToDl < distToPanel ? dlPick : panelPick;
        }
    }
    /** Shows or hides the datasets; the renderer's scene group is attached only while they are hidden. */
    public synchronized void setDatasetsVisible(List<Dataset> panelSet, boolean desiredVisibility) {
        // Showing removes the renderer's scene group from the scene after the datasets are added.
        // Hiding attaches it before they are removed.
        this.datasetsVisible = desiredVisibility;
        if (desiredVisibility) {
            showDatasets(panelSet, true);
            setSceneGroupAttached( false);
        } else {
        	setSceneGroupAttached( true);
            showDatasets(panelSet, false);
        }
    }
    /** The datasets the window shows. */
    private final List<Dataset> shownDatasets = new ArrayList<>();

    /** Shows or hides the datasets in the window. */
    private void showDatasets(List<Dataset> datasets, boolean visible) {
        // Removing first keeps a dataset from being listed twice when it is shown again.
        shownDatasets.removeAll(datasets);
        if (visible) {
            shownDatasets.addAll(datasets);
        }
    }

    /** Adds or removes the renderer's scene group to/from the 3D scene. */
    private synchronized void setSceneGroupAttached(boolean enabled) {
        // Nothing happens without a renderer or a scene group.
        BranchGroup removeGroup = CollectionUtils.mapOrDefault(
                renderer, r -> r.sceneGroup, null);
        if(removeGroup == null){
            return;
        }
        if (enabled) {
            // A Java 3D node can have only one parent, so a group that is already attached is left
            // as it is.
            if(removeGroup.getParent() != null){
                return;
            }
            scene.getRoot().addChild(removeGroup);
        } else {
            removeGroup.detach();
        }
    }
    public Candidate2 getCurrentLocator() {
        return currentLocator;
    }

    @Override
    public boolean finishRendering(){
        // Clears the rendering flag in the view state that setLocator's loads use.
        getLocatorGc().rendering = false;
        scheduleRefresh();
        long free = Runtime.getRuntime().freeMemory();
        long max = Runtime.getRuntime().maxMemory();
        long limit = Runtime.getRuntime().maxMemory();
        // limit equals max here, so the first test holds whenever max is positive. A collection
        // runs when less than 30% of the maximum heap is free. Example: max 1000 MB and free 200
        // MB gives 200 < 300, so it runs.
        if(limit > 0.8 * max && free < 0.3 * limit){
            System.gc();
        }
        // Counts as complete only when a renderer exists and reports complete.
        setComplete(renderer != null && renderer.isComplete());
        
        fireEvent( EventType3.EVT_TYPE_FINISHED);
        return true;
    }
    private void updateMarkers() {
        MapEditor lf = getLocatorView();
        if (AppContext4.current() != null && lf != null) {
            Position gh = getCurrentPosition();
            ExportableTable gf = gh != null ? gh.getGroup() :
                null;
            boolean forced = false;
            // The map's table is replaced and recentred only when the station's group changed. The
            // station's location is repainted every time.
            if (lf.getTable() != gf) {forced = true;}
            if (forced) {
                lf.setGroup(gf);
            }
            if (forced) {
                lf.centerOn(gf);
            }
            if(getCurrentLocator() != null){
                lf.paintAt(
                        getCurrentLocator().getLocation(), 
                        getCurrentLocator().getConfig(),
                        3f, 10f);
            }
        }
    }
    @Nullable
    private Position getCurrentPosition() {
        return CollectionUtils.mapOrDefault(
                currentLocator, Candidate2::getPlace, null);
    }
    /**
     * Handles locator change event.
     */
    public synchronized void onLocatorSwitched(Candidate2 previous, Candidate2 current) {
        boolean change = false;
        // With auto switch, the flag is reapplied only when the new station is incompatible with
        // the previous one; without it, the flag is always reapplied.
        if(isAutoSwitch()){
            change = !current.isCompatible(previous, false);
        }else{
            change = true;
        }
        if(change){
            applyLocatorFlag(current);
        }

        // The configuration is reloaded only while the window is displayed and linked. Failures
        // are logged with the window title and not thrown.
        if(!isDisplayed() || !isLinked()){
            return;
        }
        try{
            reloadConfig((Config2) null);
        } catch (Exception ex){
            Log.logger.error(strings[1] + getTitle());
            Log.logger.error(Log.stackTraceOf(ex));
        }
    }
    /** returns an approximate distance to the desired location */
    public double distanceToCursor(@NotNull2 Candidate2 gw) {
        Point realCurLocation = new Point(getMousePosition());
        // The cursor pixel is unprojected into the station's configuration, and the station
        // measures its distance to that point.
        return gw.distanceTo(getInstance().unproject(
                realCurLocation.x, realCurLocation.y, gw.getConfig()));
    }
    @Override
    protected void lookAt(Point3 l, FocusMarker marker, boolean showCursor) {
        // The superclass never gets the marker or the cursor. The focus marker is shown here only
        // when asked.
        super.lookAt(l, null, false);
        if(showCursor){
            showFocusMarker(marker);
        }
    }
    @Override
    protected boolean handleDrop(DropTargetDropEvent dtde) {
    	// Returns false only when the dropped data cannot be read, is invalid, or no context
    	// exists; every other drop counts as handled.
    	Transferable transferable = dtde.getTransferable();
        NodeData wrapper;
        try {
            wrapper = (NodeData) transferable.getTransferData(
                    NodeData.FLAVOR );
        } catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
            return false;
        }
        if (!wrapper.isValid()) {
            return false;
        }
    	AppContext4 w = AppContext4.current();
        if(w == null) {
            return false;
        }
        Wrappable c = wrapper.getContent();
        if (c instanceof Position) { //open Position
            // Positions open only in panorama mode. The before-event may veto, and then the window
            // is set through SET_POV_PANEL.
            if(getMode() != ViewMode.POV){
                return true;
            }
            Position gh = (Position) c;
            Entity2 fe = gh.getEntity();
            PropertyMap o = new PropertyMap();
            o.put(strings[60], this);
            o.put(strings[64], fe);
            o.put(strings[49], fe.getLocator());
            o.put(strings[22], null);
            o.put(strings[52], null);
            boolean orb = false;
            // Whether the view orbits follows the context's orbit setting.
            orb = (AppContext4.orbitEnabled) ? true : false;
            o.put(strings[71], Boolean.valueOf(orb));
            if(!(Boolean) w.dispatch( EventType.BEFORE_SET_POV_PANEL,o)){
                return true;
            }
            w.dispatch( EventType.SET_POV_PANEL, o);
        } else if (c instanceof LayerNode) {
            ((LayerNode)c).loadWith(this);
            return true;
        } else {
            return true;
        }
        return true;
    }
    @Override
    protected boolean handleFileDrop(DropTargetDropEvent dtde, List<File> files,
            @NotNull2 ItemReport results) {
        // Only files with the listed extensions are taken; the others are skipped.
        FileNameExtensionFilter img = new FileNameExtensionFilter(strings[12], strings[33], strings[50],
                strings[76], strings[16], strings[59]);

        Config2 cg = getActiveConfig();
        ImageList version = new ImageList( getAppContext(), cg);
        // The drop point is picked in the scene to find the direction in which the new images are
        // placed.
        DrawState dr = MouseDispatcher.pickTarget(
                dtde.getLocation().x, 
                dtde.getLocation().y,
                version, 
                getAppContext(), 
                getInstance(), true, false,
                Config4.pickRange, true
                );
        Candidate2 gw = getLocator();
        version.setDate(new Date());
        String description = "";
        for(File f : files){
            if(!img.accept(f)){
                continue;
            }
            // the first usable file name becomes the description
            if(description.equals("")){
                description = FilenameUtils.getBaseName(f.getName());
            }
            version.addPath(f.toPath(), false, true);
        }
        version.setDescription(description, false);
        // The set is placed along the picked direction, in its own configuration, relative to the
        // shown station.
        version.place(Dataset.toLocal(
                dr.direction,
                version.getConfig()), gw, true);
        Settings3 mm = cg.getRootGroup().getSettings();
        cg.getCounter().add(
        		version,
        		mm, 
                new Flags2(false, true, false), 
                true,
                -1, 
                null);
        // The group change is announced after the set is added to the project.
        mm.getEvents().fire(Change.GROUP_MODIFIED, mm, false);
        if (ObservableNode.getPool() != null) {
            ViewSpec.setTag("");
        }
        return true;
    }
    @Override
    public void resetView() {
        // The renderer is reset first, then the view turns to +z.
        onLocatorChanged();

        Vector3 dir = new Vector3(0, 0, 1);
        lookTowards(dir);
    }
    /** Look in given direction */
    public void lookTowards(Vector3 dir) {
        Point3 currentPosition = new Point3();
        getInstance().getCamera(null, currentPosition, null, null);
        // The target lies one direction vector away from the eye, so only the direction counts.
        Point3 target = Vectors.offset(currentPosition, dir);
        lookAt(target, null, false);
    }
    @Override
    protected List<NavMode> buildToolbarItems() {
        List<NavMode> items = new ArrayList<NavMode>();
        items.add(NavMode.ZOOM);
        items.add(NavMode.RESET_VIEW);
        items.add(NavMode.SEPARATOR);
        items.add(NavMode.DISPLAY_STATIONS);
        items.add(NavMode.FOREIGN_STATIONS);
        items.add(NavMode.LOCALIZE_ON_2D);
        // Screenshot and station switching are left out on touch screens.
        if (! FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            items.add(NavMode.SCREENSHOT);
            items.add(NavMode.SWITCH_STATIONS);
        }
        return items;
    }
    public void resetRotation(){
        // Nothing happens without a renderer.
        if(renderer != null){
            renderer.resetRotation();
        }
    }

    @Override
    public void resetZoom() {
        // Zoom is the field of view, so resetting it restores the canvas default.
        getInstance().setFovRadians(getInstance().getDefaultFov());
    }

    static AppContext4 controllerOf(PovWindow window) {
        // Gives package code access to the window's protected context.
        return window.context;
    }

    static {
        // decodes the string table
        String[] table = new String[78];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 52;
        int position = -1;
        int key = 88;
        boolean lastPart = false;
        // Each pass takes chunkLength characters after position, changes each one with the key and
        // a mask chosen by its index mod 7, and interns the result as the next table entry.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 39; break;
                    case 1: mask = 11; break;
                    case 2: mask = 53; break;
                    case 3: mask = 68; break;
                    case 4: mask = 80; break;
                    case 5: mask = 112; break;
                    default: mask = 26; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            // The character after a chunk gives the next chunk's length. When the first part runs
            // out, a second part is read with its own key and first length, and the loop ends
            // after that part.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            position = -1;
            key = 3;
            lastPart = true;
        }
        strings = table;
        // These constants are read from the table, so they are assigned only after strings is set.
        // DUAL_CONE_MODE is the value buildSelectionMarker checks for two cones.
        PANEL_KEY = strings[6];
        PANEL_TITLE_KEY = strings[58];
        DUAL_CONE_MODE = strings[29];
    }
}
