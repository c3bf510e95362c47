/*
 * Shows one selected BaseShape in an orthographic 3D view, with a highlight overlay and a camera
 * aimed at one face of the shape. Selection arrives through onChange as SELECTION_CHANGED, fed by
 * an application observer that the constructor registers. The handler stores the shape and then
 * runs updateHighlight, updateCamera, the tool bar refresh and the properties panel update.
 * updateCamera looks up a BaseElement through Catalog2.find, using the view name built from
 * viewKind, viewSide and projectionType. It offsets an eye point along the face normal and hands
 * off to moveCamera, which sets the canvas transform. The static initializer fills the keys table
 * that titles, property names, layout positions and view names are read from.
 */
package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

/**
 * 3D OpenGL display panel on main display window,
 */
public class ModelViewPanel extends DebugFlags
    implements ActionListener, KeyHandler, BindingListener {
    public static final String VIEW_TITLE;
    public static final int DEFAULT_VIEW_LEVEL = 5;
    public static final int VIEW_MODE_SIDE = 1;
    public static final int VIEW_MODE_TOP = 2;
    public static final int VIEW_KIND_FRONT = 1;
    public static final int VIEW_KIND_SIDE = 2;
    public static final String CAMERA_NAME;

    public static final double defaultScale = 0.25;
    private static final double nudgeStep = 10.;
    private static final String[] keys;

    static {
        // decodes the string table: two encoded parts, each split into length-prefixed chunks
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int endPos = encoded.length();
        // Only the first chunk's length is fixed; each later chunk's length is the character
        // stored just before that chunk.
        int chunkLength = 5;
        int i = -1;
        // Each part has its own key: 19 for the first part and 121 for the second.
        int key = 19;
        boolean lastPart = false;

        while (true) {
            i++;
            // i starts at -1 and is incremented here, so the first chunk starts at index 0. With
            // length 5 it covers 0 to 4. The += below moves i to 5, where the next length is read,
            // and the next pass increments i to 6, skipping that length character.
            char[] ac = encoded.substring(i, i + chunkLength).toCharArray();
            int l = 0;
            do {
                int j1;

                switch (l % 7) {
                case 0:
                    j1 = 81;
                    break;

                case 1:
                    j1 = 68;
                    break;

                case 2:
                    j1 = 5;
                    break;

                case 3:
                    j1 = 83;
                    break;

                case 4:
                    j1 = 127;
                    break;

                case 5:
                    j1 = 99;
                    break;

                default:
                    j1 = 5;
                    break;
                }
                // The character at position l is XORed with key ^ j1, with j1 cycling through
                // seven values by l modulo 7.
                ac[l] = (char) (ac[l] ^ (key ^ j1));
                l++;
            } while (l < ac.length);
            decoded[count++] = new String(ac).intern();
            // Reaching the part's end either switches to the second part (chunk length 21, key
            // 121) or, after the second part, ends the loop.
            if ((i += chunkLength) < endPos) {
                chunkLength = encoded.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            endPos = encoded.length();
            chunkLength = 21;
            i = -1;
            key = 121;
            lastPart = true;
        }
        keys = decoded;
        // Both constants are taken from fixed positions in the table, 14 and 2.
        VIEW_TITLE = keys[14];
        CAMERA_NAME = keys[2];
    }

    /**
     * Replaced in the constructor by the stored property; its first two entries become the
     * window's x and y position.
     */
    private int[] windowSize = new int[2];
    private int windowWidth = 500;
    private int windowHeight = 500;
    private TransformGroup transformGroup;
    private BranchGroup branchGroup;
    private MapOverlay highlighter;
    PropertiesPanel listener;
    private MainToolBar toolbar;
    private MainFrame controller;
    private ScreenScaleListener eventListener;
    private BaseShape selectedObject = null;
    private int viewSide = VIEW_MODE_SIDE;
    private int viewKind = VIEW_KIND_FRONT;
    /**
     * Only compared against 2 in getViewName; it picks a view name and does not change the canvas
     * projection.
     */
    private int projectionType = 2;
    private boolean showAxes = true;
    private boolean showLabels = true;
    private boolean showHidden = false;
    private boolean showFaces = false;
    /**
     * Passed to the highlighter and to Catalog2.find, so it changes which element and overlay are
     * chosen.
     */
    private boolean updating = false;

    public boolean getUpdating() {
        return updating;
    }

    /**
     * Returns early when the flag is unchanged; otherwise the highlight and camera are rebuilt,
     * because both depend on getUpdating.
     */
    public void setUpdating(boolean updating) {
        if (this.updating == updating) {
            return;
        }
        this.updating = updating;
        updateHighlight();
        updateCamera();
    }

    public int getProjectionType() {
        return projectionType;
    }

    public BaseShape getSelectedObject() {
        return selectedObject;
    }

    public boolean isCfEnabled() {
        // Reads a static setting, so every instance sees the same value.
        return Settings5.cfEnabled;
    }

    public boolean getShowAxes() {
        return showAxes;
    }

    public boolean getShowLabels() {
        return showLabels;
    }

    public boolean getShowHidden() {
        return showHidden;
    }

    public boolean getShowFaces() {
        return showFaces;
    }

    public int getViewSide() {
        return viewSide;
    }

    public int getViewKind() {
        return viewKind;
    }

    public void setShowAxes(boolean visible) {
        showAxes = visible;
    }

    public void setShowLabels(boolean x) {
        showLabels = x;
    }

    public void setShowHidden(boolean x) {
        showHidden = x;
    }

    public void setShowFaces(boolean x) {
        showFaces = x;
    }

    public void setViewSide(int x) {
        viewSide = x;
    }

    public void setViewKind(int x) {
        viewKind = x;
    }

    public void setListener(PropertiesPanel listener) {
        this.listener = listener;
    }

    /**
     * Changes the shared static flag, refreshes the shape if one is selected, and always notifies
     * the controller, possibly with null.
     */
    public void setCf(boolean enable) {
        Settings5.cfEnabled = enable;
        if (selectedObject != null) {
            selectedObject.refresh();
        }
        controller.updateSelected(selectedObject);
    }

    public boolean isReady() {
        // Stays false until setupScene has created the overlay and the overlay itself reports
        // ready.
        if (highlighter == null || !highlighter.isReady()) {
            return false;
        }
        return true;
    }



    public MapOverlay getHighlighter() {
        return highlighter;
    }

    public ModelViewPanel(MainFrame controller,
                          AppContext4 appContext,
                          boolean createToolBar
        ) {
        super(
            appContext,
            false,
            true,
            ViewMode.VIEW3D);
        setSnapping(false);
        setGridVisible(false);
        autoFit = false;
        setAnimated(false);
        setToolbarVisible(false);
        setStatusVisible(false);
        // Manual mode is set directly after the base constructor, before any selection can arrive
        // through the observer below.
        mode = SyncMode.MANUAL;
        String[] keys = ModelViewPanel.keys;
        setTitle(keys[7]);
        setName(keys[2]);
        selectionRef = null;
        this.controller = controller;
        PropertyMap config = getAppContext().getProperties();
        // Window position and size come from application properties; width and height default to
        // 500 when absent.
        windowSize = config.get(keys[17], int[].class);
        windowWidth = (config.getInt(keys[8], 500));
        windowHeight = (config.getInt(keys[16], 500));
        getInputPanel().setInteraction(ViewMode.ESON);
        getInputPanel().setEditable(false);
        setHeaderVisible(true);
        setFooterVisible(false);
        setSideBarVisible(true);
        setBorderVisible(false);
        setRenderPhase(RenderPhase.CHANGE_SCREEN_SCALE);
        eventListener = new ScreenScaleListener(this);
        AppContext4.getEventBus().addListener(eventListener);
        // the application's selection reaches the view, while its window is open, as a selection change of its scene
        AppContext3.getInstance().addObserver(EventType2.SELECTION, (source, selected) -> {
            if (isDisplayable()) {
                // Only a Node2 selection is wrapped as a one-element list; any other selected
                // value sends null, and onChange turns that into no selected shape.
                onChange(new ChangeEvent2(this, ViewEventType.SELECTION_CHANGED,
                        selected instanceof Node2 ? java.util.List.of((Node2) selected) : null, null));
            }
        });
        // Scene setup needs the canvas and input panel configured above, and it must run before
        // setBounds and setViewMode.
        setupScene(createToolBar);
        setBounds(windowSize[0], windowSize[1], windowWidth, windowHeight);
        setViewMode(ViewMode2.BIRDS_EYE);
    }



    private void setupScene(boolean createToolBar) {
        String[] strings = MainToolBar.getStrings();
        TransformGroup group = canvas.getRootGroup();
        String name = keys[3];
        // Builds the chain root group, transformGroup, branchGroup, highlighter. Java 3D requires
        // the capability bits set here before the graph is live, so that the transform and
        // children can be changed later.
        transformGroup = SceneUtil.newTransformGroup(
            name,
            true);
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        group.addChild(transformGroup);
        branchGroup = new BranchGroup();
        branchGroup.setPickable(true);

        branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        transformGroup.addChild(branchGroup);
        highlighter = new MapOverlay();
        branchGroup.addChild(highlighter);
        // The clip range runs from 0.01 to 1000 scene units; geometry outside it is not drawn.
        canvas.setFrontClip(.01);
        canvas.setBackClip(1000.);
        canvas.setBackground(Settings5.backgroundColor);
        canvas.setProjection(ProjectionType.ORTHOGRAPHIC);
        canvas.getView().setScreenScale(defaultScale);
        getInputPanel().setGridEnabled(false);
        getInputPanel().reset();
        toolbar = new MainToolBar(this);
        // With a tool bar, the bar and the input panel are placed at positions taken from the keys
        // table.
        if (createToolBar) {
            setLayout(new BorderLayout());
            JToolBar bar = toolbar.getToolBar();
            add(keys[5], bar);
            add(keys[4], getInputPanel());
            toolbar.refresh();
        }
        // the plain layout is also applied after the tool bar one when tool bar strings exist
        if (!createToolBar || strings != null) {
            // A second setLayout replaces the tool bar layout, and the input panel is added again
            // at another position.
            setLayout(new BorderLayout());
            add(keys[9], getInputPanel());
        }
        if (getToolbarPanel() != null) {
            getToolbarPanel().setVisible(false);
        }
        toolbar.refresh();
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addMouseWheelListener(this);
        // The initial transform comes from a BaseElement whose axes are +X and -Z.
        BaseElement gc = new BaseElement();
        Vector3 zAxis = new Vector3(1.0, 0.0, 0.0);
        Vector3 nAxis = new Vector3(0.0, 0.0, -1.0);
        gc.setup(zAxis, nAxis, false, false);
        Transform t = gc.toTransform();
        canvas.setTransform(t, null, false);
        Point3 refPt = new Point3();
        Vector3 upVec = new Vector3();
        Vector3 frontVec = new Vector3();
        canvas.setCameraFrame(frontVec, refPt, upVec, null);
        // The eye is the reference point moved by the front vector; the up vector then gets its z
        // component set to 1 before the clip volume is applied.
        Point3 eye = new Point3(refPt);
        eye.add(frontVec);
        upVec.z = 1.0;
        canvas.setClipVolume(refPt, null, eye, null, upVec, null, true, true); // up is Z axis
    }

    @Override
    public DragMode getDragMode() {
        return DragMode.TRANSLATE;
    }

    @Override
    protected DragMode getDragModeFor(PointerEvent ev) {
        // A null event gives no drag mode; any other event translates.
        if (ev == null) {
            return null;
        }
        return DragMode.TRANSLATE;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
    }

    public void addSelectionToController() {
        if (selectedObject == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        // All three selection helpers act only when the shape supports (byte) 2 and a controller
        // exists.
        if (!selectedObject.supports((byte) 2)) {
            return;
        }
        ArrayList<Node2> list = new ArrayList<Node2>();
        list.add(selectedObject);
        // The shape is wrapped in a one-element list, which is the form addToSelection takes.
        controller.addToSelection(list);
    }

    public void addSelected() {
        if (selectedObject == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        if (!selectedObject.supports((byte) 2)) {
            return;
        }
        controller.setSelected(selectedObject);
    }

    public void removeSelected() {
        if (selectedObject == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        if (!selectedObject.supports((byte) 2)) {
            return;
        }
        controller.removeSelected(selectedObject);
    }

    public void commitChanges() {
        if (selectedObject == null) {
            return;
        }
        // Edits are committed only when the shape reports pending changes.
        if (selectedObject.hasChanges()) {
            selectedObject.commitEdits();
        }
    }

    public void confirmReset() {
        if (selectedObject == null) {
            return;
        }
        String[] keys = ModelViewPanel.keys;
        Message confirmText = new Message(keys[12]);
        Message confirmCaption = new Message(keys[15]);
        int ans = JOptionPane.showConfirmDialog(this,
                                                confirmText.toString(),
                                                confirmCaption.toString(),
                                                JOptionPane.OK_CANCEL_OPTION);
        // Only OK marks the shape for reset; Cancel or closing the dialog leaves it unchanged.
        if (ans == JOptionPane.OK_OPTION) {
            selectedObject.setReset(true);
        }
    }

    public void setView(int viewKind, int viewSide, int projectionType) {
        this.viewKind = viewKind;
        this.viewSide = viewSide;
        this.projectionType = projectionType;
        // The projection is forced to orthographic whatever projectionType is; the stored value
        // affects only getViewName.
        canvas.setProjection(ProjectionType.ORTHOGRAPHIC);
        updateHighlight();
        updateCamera();
        if (listener != null) {
            listener.setSource(selectedObject);
        }
    }

    /**
     * force view to update, for example when loading a file.
     */
    public void refresh() {
        updateHighlight();
        updateCamera();
    }

    public void updateHighlight() {
        // update works on the current overlay, while applyChanges and DETECTION_FINISHED call load
        // for a new or re-detected shape.
        highlighter.update(selectedObject,
                           this.getViewName(),
                           this.getShowLabels(),
                           this.getShowFaces(),
                           this.getShowHidden(),
                           this.getUpdating());
    }

    /**
     * external code tells ModelViewPanel that selected object has changed.  should only call
     * if selectedObject really is different
     */
    public void applyChanges() {
        highlighter.load(selectedObject,
                         this.getViewName(),
                         this.getShowLabels(),
                         this.getShowFaces(),
                         this.getShowHidden(),
                         this.getUpdating());
        toolbar.refresh();
        if (listener != null) {
            listener.setSource(selectedObject);
        }
        if (selectedObject != null) {
            // The selected shape is also pushed to the application-wide selection.
            AppContext3.getInstance().select(selectedObject);
        }
    }

    public String getViewName() {
        String[] keys = ModelViewPanel.keys;
        // Example: the default state (front kind, side mode) returns entry 0. Front with any other
        // side gives 13. A non-front kind gives 1 for projection type 2 and 11 otherwise.
        if (viewKind == VIEW_KIND_FRONT) {
            if (viewSide == VIEW_MODE_SIDE) {
                return keys[0];
            } else {
                return keys[13];
            }
        } else {
            if (projectionType == 2) {
                return keys[1];
            } else {
                return keys[11];
            }
        }
    }

    /**
     * The first argument is the eye point and the second the target; updateCamera passes them in
     * that order, despite the parameter names.
     */
    private void moveCamera(Point3 ref, Point3 up) {
        if (selectedObject == null) {
            return;
        }
        BaseElement gc = Catalog2.find(selectedObject,
                                       getViewName(),
                                       getUpdating());
        if (gc == null) {
            return;
        }
        Plane plane = gc.getPlane();
        // The plane's normal and the shape's world transform go into the transform computation; a
        // null result leaves the camera unchanged.
        Transform t = canvas.computeTransform(ref,
                                              null,
                                              up,
                                              null,
                                              new Vector3(plane),
                                              selectedObject.getWorldTransform());
        if (t == null) {
            return;
        }
        canvas.setTransform(t, null, false);
    }

    /*
     * given object and view, figure out view vector in world coordinates
     */
    public void updateCamera() {
        if (selectedObject == null) {
            return;
        }
        BaseElement gc = Catalog2.find(selectedObject,
                                       getViewName(),
                                       getUpdating());
        if (gc == null) {
            return;
        }
        // With no selection, or no element for the current view name, the camera is left as it is.
        Point3 origin = gc.getOrigin();
        Plane plane = gc.getFacePlane();
        Point3 ref = new Point3(origin);
        // origin, target and up all start from the same local point in world space; up is then
        // moved off it.
        Point3 target = ColorScale.transform(origin,
                                             selectedObject.getWorldTransform());
        Point3 up = ColorScale.transform(ref,
                                         selectedObject.getWorldTransform());
        Vector3 normal = ColorScale.transform(plane,
                                              selectedObject.getWorldTransform());
        // nudge the camera position along the transformed normal
        up.x += nudgeStep * normal.x;
        up.y += nudgeStep * normal.y;
        up.z += nudgeStep * normal.z;
        moveCamera(up,
                   new Point3(target));
    }

    @Override
    public void handle(ChangeKind2 ev) {
    }

    @Override
    public DataPoint pick(int screenX, int screenY,
                          Dataset dataset, boolean includeHidden, boolean enclosed, int endMode, boolean bounded
        ) {
        // A Catalog2 is built from the canvas on every call; an invalid one makes every pick
        // return null.
        Catalog2 catalog = new Catalog2(canvas);
        if (!catalog.isValid()) {
            return null;
        }
        DataPoint pg = null;
        Point2 pi = new Point2(screenX, screenY);
        // Without an overlay or a selected shape, pg stays null, so the pick also returns null.
        if (highlighter != null && selectedObject != null) {
            PropertyMap intersection = highlighter.pick(this.getInputPanel(),
                screenX, screenY);
            // A missing result map or a false intersection flag means nothing was hit.
            boolean hasIntersection = intersection != null ?
                intersection.getBoolean(keys[10], false) : false;
            if (!hasIntersection) {
                return null;
            }
            // The hit point is in the shape's local space and is turned into world space before
            // being wrapped as a candidate.
            Point3 object = (Point3)intersection.get(keys[6]);
            object = ColorScale.transform(object,
                                          selectedObject.getWorldTransform());
            pg = new DataPoint(new Candidate(object));
        }
        return pg;
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        // DeferredSetup is queued on the Swing event thread, so it runs after this open call has
        // returned.
        SwingUtilities.invokeLater(new DeferredSetup(this));
    }

    @Override
    public void onChange(ChangeEvent2 value) {
        ViewEventType kind = value.getKind();
        switch (kind) {
            case SELECTION_CHANGED:
                Node2 node = CollectionUtils.unwrap(value.getNode());
                // Anything that is not a BaseShape clears the selection, and the refresh steps
                // below then run with null.
                selectedObject = (node instanceof BaseShape) ?
                    (BaseShape)node : null;
                updateHighlight();
                updateCamera();
                toolbar.refresh();
                if (listener != null) {
                    listener.setSource(selectedObject);
                }
                controller.refreshDetails();
                break;
            default:
                break;
        }
    }

    @Override
    public void onValueChanged(Binding value) {
        BaseShape node = value.getKey();
        // Bindings for any other shape are ignored; the match is by reference, not equals.
        if (selectedObject != node) {
            return;
        }
        Owner kind = value.getOwner();
        switch (kind) {
            // When detection finishes for the selected shape, the overlay is reloaded rather than
            // updated, and the camera is re-aimed, since the element found by view name may have
            // changed.
            case DETECTION_FINISHED:
                highlighter.load(selectedObject,
                                 this.getViewName(),
                                 this.getShowLabels(),
                                 this.getShowFaces(),
                                 this.getShowHidden(),
                                 this.getUpdating());
                updateCamera();
                break;
            default:
                break;
        }
    }
}
