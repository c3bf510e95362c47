package unnamed;

import geometry.GridPoint;
import geometry.Matrix2;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Exported;
import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.swing.ImageIcon;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;

/**
 * Abstract base for objects placed in a scene.
 */
public abstract class SceneObject extends ConfigNode implements EventSource, Element3, Viewport2 {


    protected Edges transformState = new Edges();

    private boolean highlighted = false;

    protected Date latestDate;

    protected Date baseDate;

    @NotNull
    protected List<UnitOption> items = new ArrayList<>();


    /**
     * Constructor
     */
    protected SceneObject() {
        super(null);
    }

    /**
     * Get the configuration that hosts the scene object.
     *
     * @return Config instance
     */
    @Override
    @Nullable
    public Config2 getHost() {
        return host;
    }

    //
    // SCENE CONTROL MODES
    //

    /**
     * Returns the available modes; the restricted list is used while the application context is active.
     *
     * @return array of supported modes
     */
    @Override
    public final TransformMode[] listTransforms() {
        AppContext4 g = AppContext4.current();
        if (g != null && g.isActive()) {
            return restrictedModes();
        }
        return defaultModes();
    }

    /**
     * Test if the object can be transformed in the mode: the mode is one of the transforms it lists.
     *
     * @param mode the tool mode
     * @param element the view the tool works in
     * @return true when the mode is listed
     */
    public boolean supportsMode(TransformMode mode, Element2 element) {
        for (TransformMode listed : listTransforms()) {
            if (listed == mode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get default list of modes.
     *
     * @return Array of tool modes
     */
    protected TransformMode[] defaultModes() {
        return Tool2.allTools;
    }

    /**
     * Get restricted list of modes.
     *
     * @return Array of tool modes
     */
    protected TransformMode[] restrictedModes() {
        return Tool2.noTools;
    }

    /*
     * Dispatch an event.
     */
    @Override
    public void dispatch(Event4 event) {
        EventSource.super.dispatch(event);
    }

    @Override
    public abstract boolean setMode(DebugFlags viewer);

    /**
     * Test if the object is editable.
     *
     * @return true
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * Create a tool state for the given mode and event.
     */
    public ToolState createState(TransformMode mode, PointerEvent ev) {
        ToolState state = new ToolState();
        state.setDocument(getProperties());
        state.setMode(mode);
        state.setHandler(ev);
        return state;
    }

    /**
     * Create a tool state without mode and event.
     */
    public ToolState createDefaultState() {
        return createState(null, null);
    }

    /**
     * Rebuild the scene object.
     */
    public abstract void rebuild();

    /**
     * Get the radius of the sphere required to contain the scene object.
     */
    public double getRadius() {
        Bounds bnd = getBounds();
        if (!Bounds.isValid(bnd)) {
            return 0f;
        }
        final float f = 2.2f;
        return f * (float) Vectors.distance(bnd.getCenter(), bnd.getCorner(0, false));
    }

    /**
     * Gets the position in world coordinates.
     */
    public Point3 getWorldPosition() {
        Config2 host = getHost();
        Point3 pt = getPosition().toPoint3();
        if (host != null && host.isReady()) {
            host.getTransform(false).transform(pt);
        }
        return pt;
    }

    public boolean isModeAllowed(TransformMode mode, int code) {
        return true;
    }

    public boolean canSelect() {
        return true;
    }

    public boolean acceptsViewer(DebugFlags viewer) {
        if (viewer == null) {
            return true;
        }

        return accept(viewer.getViewMode());
    }

    /**
     * Tell if the viewer can handle this object
     * @param viewer Input viewer
     * @return True if yes
     */
    public boolean canHandle(DebugFlags viewer) {
        if (viewer == null)
            return false;
        if (!viewer.getOwner().isVisibleIn(this))
            return false;
        return isVisibleIn(viewer, true, true);
    }

    public boolean isVisibleIn(DebugFlags viewer, boolean ignoreTransformMode, boolean ignoreLock) {
        if (ignoreLock && isReadOnly2())
            return false;

        RenderState state = (viewer != null) ? viewer.getOwner().getRenderState() : null;
        if (!offer((state != null) ? state.getPrimaryGw() : null)) {
            return false;
        }

        if (ignoreTransformMode) {
            final Anchor pickState = getPickState();
            if (pickState != null && pickState.kind == AnchorKind.OVERLAY) {
                return true;
            }
        }

        return acceptsViewer(viewer);
    }

    @Override
    public abstract boolean isDrawable();

    public double getSnapDistance() {
        return 0.1;
    }

    /**
     * Check if the scene object is visible.
     */
    @Override
    public abstract boolean isVisible();

    /**
     * Set the state of the visible flag.
     */
    @Override
    public abstract void setVisible(boolean visible);

    /**
     * Process (recalculate) the shape.
     */
    @Override
    public abstract void refresh();

    @Override
    public abstract boolean accept(ViewMode k);

    @Override
    public abstract boolean isValid();

    @Override
    public abstract boolean offer(Candidate2 g);

    @Override
    public abstract int hitTest(int index, int count, Element2 el, Point3 t, double p);

    @Override
    public abstract int pickNearest(int index, int count, Element2 el, Point3 t, double p);

    @Override
    public abstract int pickFar(int u, int vertices, Element2 element2, Point3 pick, double gain);

    @Override
    public abstract int pickDetailed(int index, int count, RenderState state, Element2 t, Point3 loc, Vector3 scale, double offset);

    @Override
    public abstract int getCount();


    /**
     * Get the node for the given index and element
     *
     * @param index   - index of the node
     * @param element - element that collects the nodes
     * @return GridPoint - element
     */
    @Override
    public abstract GridPoint getItem(int index, Element2 element);

    /** The box the object takes up in the scene. */
    public abstract Bounds getBounds();

    @Override
    public abstract int attach(Canvas3D element);

    @Override
    public abstract boolean contains(int index, int count, Element2 element);


    /**
     * Get a base element from the local transform with its scale reset to 1.
     */
    public BaseElement copyScaled() {
        Transform2 mat = getLocalTransform();
        mat.setScale(1.0f);
        return new BaseElement(mat);
    }

    //
    // TRANSFORM OPERATIONS
    //

    /**
     * Apply a matrix to the scene object.
     *
     * @param state     Current state
     * @param transform The matrix
     */
    public void applyToolState(ToolState state, Transform transform) {
        final Transform2 matrix = state != null ? (Transform2) state.getProperty(strings[6]) : null;
        if (matrix == null) {
            return;
        }
        Transform tri = new Transform(transform);
        tri.mul(new Transform(matrix));
        setProperty(Alignment.MATRIX, tri, false);
    }


    /**
     * Indicates if the scene object is pickable in the element.
     *
     * @param element Input element
     * @return false
     */
    public boolean isPickableIn(Element2 element) {
        return false;
    }

    @Override
    public void apply(TransformMode mode, PropertyMap state) {
    }

    //
    // TESTING AND PICKING
    //


    // the tests in the frame given by the matrix (from the caller's frame to the host's)
    public abstract boolean containsPoint(double x, double y, double z, Transform matrix);

    public abstract boolean containsPoint(Point3 pos, Transform matrix);

    public abstract boolean isNearPoint(double x, double y, double z, Transform matrix);

    public abstract boolean intersectsBounds(Bounds bnd, Transform matrix);

    public abstract boolean enclosesBounds(Bounds bnd, Transform matrix);

    public abstract boolean overlapsBoundsIn(Bounds bnd, Transform matrix);

    public abstract Containment containmentIn(Bounds bnd, Transform matrix);

    public abstract Containment boundsContainmentIn(Bounds bnd, Transform matrix);

    public abstract double distanceToPoint(Point3 pos, Transform matrix);

    public abstract double distanceToPoint(double x, double y, double z, Transform matrix);

    public abstract double squaredDistanceTo(Point3 pos, Transform matrix);

    public abstract double squaredDistanceTo(double x, double y, double z, Transform matrix);

    public boolean isInside(double el, double elr, double ac, ColorScale gc) {
        return containsPoint(el, elr, ac, AppContext5.getInstance().map(gc, getHost()));
    }

    public boolean isNear(double el, double elr, double ac, ColorScale gc) {
        return isNearPoint(el, elr, ac, AppContext5.getInstance().map(gc, getHost()));
    }

    public boolean isInside(Point3 pos, ColorScale gc) {
        return containsPoint(pos, AppContext5.getInstance().map(gc, getHost()));
    }

    public boolean intersects(Bounds bnd, ColorScale gc) {
        return intersectsBounds(bnd, AppContext5.getInstance().map(gc, getHost()));
    }

    public double distance(Point3 pos, ColorScale gc) {
        return distanceToPoint(pos, AppContext5.getInstance().map(gc, getHost()));
    }

    public double distanceSquared(Point3 pos, ColorScale gc) {
        return squaredDistanceTo(pos, AppContext5.getInstance().map(gc, getHost()));
    }

    public double distanceAt(double el, double elr, double ac, ColorScale gc) {
        return distanceToPoint(el, elr, ac, AppContext5.getInstance().map(gc, getHost()));
    }

    public double distanceProjected(Point3 pos, ColorScale gc) {
        return squaredDistanceTo(pos, AppContext5.getInstance().map(gc, getHost()));
    }

    public double distanceAlong(double el, double elr, double ac, ColorScale gc) {
        return squaredDistanceTo(el, elr, ac, AppContext5.getInstance().map(gc, getHost()));
    }

    public boolean containsBounds(Bounds bnd, ColorScale gc) {
        return enclosesBounds(bnd, AppContext5.getInstance().map(gc, getHost()));
    }

    public boolean overlapsBounds(Bounds bnd, ColorScale gc) {
        return overlapsBoundsIn(bnd, AppContext5.getInstance().map(gc, getHost()));
    }

    public Containment containmentOf(Bounds bnd, ColorScale gc) {
        return containmentIn(bnd, AppContext5.getInstance().map(gc, getHost()));
    }

    public Containment boundsContainment(Bounds bnd, ColorScale gc) {
        return boundsContainmentIn(bnd, AppContext5.getInstance().map(gc, getHost()));
    }


    /**
     * Indicates if the selected state is set on.
     *
     * @return true if selected
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets the selected state.
     */
    public void setHighlighted(boolean flag) {
        highlighted = flag;
    }


    /**
     * Reset this instance
     */
    @Override
    public abstract void reset();

    public Edges getTransformState() {
        return transformState;
    }

    public void applyEdges(Edges edges) {
        transformState.copyFrom(edges);
        setBooleanValue(transformState.isActive(), transformState.isSilent());
        setVisible(transformState.isShown());
        onEdgeChange(edges.getOwnerType(), false);
    }

    @Override
    public abstract void setFlagOn(int flag, Canvas3D element);

    @Override
    public abstract boolean isLocked2(int id);

    public void onEdgeChange(Object id, boolean create) {

    }

    private boolean structureModified;

    /** Whether the last picked edges select a vertex or an edge of the object. */
    public boolean hasPendingChange() {
        return transformState.getVertex() != -1 || transformState.getEdge() != -1;
    }

    /** Marks the object's structure as changed: it is rebuilt on the next pass. */
    public void markStructureModified() {
        structureModified = true;
    }

    /** Whether the structure changed since the last rebuild; answering it clears the mark. */
    public boolean isModified() {
        boolean modified = structureModified;
        structureModified = false;
        return modified;
    }

    /** Whether the views must be repainted after a pick on the object. */
    public boolean requiresRefresh() {
        return structureModified || hasPendingChange();
    }

    /** Whether the object is picked in 3D (by its distance from the eye ray) rather than on screen. */
    public boolean isThreeDimensional() {
        return isDrawnIn3D();
    }

    /** Whether the object takes a pick in the display itself; the kinds that do override it. */
    public boolean isHandled(DimensionDisplay display, Element2 element) {
        return false;
    }

    public boolean isEdgeModeSet() {
        return transformState.hasEdgeMode();
    }

    public boolean isTransformModeSet() {
        return transformState.hasTransformMode();
    }

    public boolean isOwnerTypeSet() {
        return transformState.hasOwnerType();
    }

    /**
     * Gets the pick state
     *
     * @return Pick state
     */
    public Anchor getPickState() {
        return transformState.getAnchor();
    }

    /**
     * Sets the latest date if the given one is later
     */
    public boolean updateLatestDate(Date date) {
        if (date == null) {
            return false;
        } else if (latestDate == null) {
            latestDate = date;
            return true;
        } else if (date.after(latestDate)) {
            latestDate = date;
            return true;
        }

        return false;
    }

    /**
     * Sets the base date
     */
    @Override
    public boolean setDate(Date date) {
        baseDate = date;
        return true;
    }

    @Override
    public Date getDateText() {
        return baseDate;
    }

    @Override
    @Exported
    public Date getModDate() {
        if (latestDate == null) {
            return baseDate;
        }

        return latestDate;
    }

    @Exported
    public String getFormattedModDate(String fmt) {
        return DateTimes.formatDate(getModDate(), fmt);
    }

    @Override
    public abstract boolean matches(DimensionDisplay viewer, Element2 element);

    @Override
    public abstract void setLockedState(boolean lockedState);

    @Override
    public abstract boolean isLocked();


    public void apply(@NotNull Change change, boolean force) {
        apply(change, force, null);
    }

    @Override
    public abstract void apply(Change change, boolean inner, Object field);

    /**
     * Tells the object's listeners about a change.
     */
    public void fireChange(Change change, boolean immediate) {
        apply(change, immediate, null);
    }

    /**
     * Process an event for scene objects.
     */
    public boolean processEvent(boolean reset, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, boolean toggle) {
        if (reset) {
            beforeUpdate();
        }

        RenderState state = (element != null) ? element.getRenderState() : null;
        Candidate2 g = (state != null) ? state.getPrimaryGw() : null;
        DimensionDisplay viewer = DimensionDisplay.getInstance();
        final boolean matches = matches(viewer, element);

        String command = EMPTY;
        TransformMode mode = (viewer != null) ? viewer.mode : TransformMode.DEFAULT;

        do {
            if ((viewer == null) || viewer.isPaused() || (mode == TransformMode.DEFAULT)) {
                if (!ctrlCommand && matches) {
                    break;
                }

                updateLatestDate(new Date());

                Anchor anchor = getPickState();
                if ((anchor != null) && (anchor.kind == AnchorKind.SCENE) && (anchor.index != -1)) {
                    switch (getEdgeModeOrdinals()[anchor.element.ordinal()]) {
                        case 1: // Vertex
                            command = strings[36];
                            break;
                        case 2: // Edge
                            command = strings[39];
                            break;
                        case 3: // Face
                            command = strings[22];
                            break;
                    }
                }

                if (command.equals(EMPTY)) {
                    boolean result = isHighlighted();

                    // Set selected state
                    setHighlighted(toggle);

                    if (result) {
                        command = strings[20];
                    } else {
                        command = strings[7];
                    }
                }

                break;
            }

            switch (getTransformModeOrdinals()[mode.ordinal()]) {
                case 1: // TRANSLATE
                    if (supports(mode, element)) {
                        command = strings[40];
                    }
                    break;
                case 2: // ROTATE
                    if (supports(mode, element)) {
                        command = strings[4];
                    }
                    break;
            }
        } while (false);

        if (!command.equals(EMPTY)) {

            // Execute command
            boolean updating = dispatchAction(command, viewer, element, ev, x, y, pos, ctrlCommand, g);

            if (updating) {
                setLockedState(true);
            }

            if (command.equals(strings[9]) || command.equals(strings[17])) {
                apply(Change.MATRIX_MODIFIED, true);
            } else {
                apply(Change.STRUCTURE_MODIFIED, true);
            }
        }

        return matches;
    }

    public void beforeUpdate() {
    }

    /**
     * Called when an action is commanded to take place on the object.
     */
    public final boolean dispatchAction(String command, DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
        onAction(command, viewer, element, ev, x, y, pos, ctrlCommand, g);

        boolean updating = false;

        if (command.equals(strings[8])) {
            updating = handleTranslate(viewer, element, ev, x, y, pos, ctrlCommand, g);
        } else if (command.equals(strings[21])) {
            updating = handleRotate(viewer, element, ev, x, y, pos, ctrlCommand, g);
        } else if (command.equals(strings[37])) {
            updating = handleScale(viewer, element, ev, x, y, pos, ctrlCommand, g);
        } else if (command.equals(strings[15])) {
            updating = handleMirror(viewer, element, ev, x, y, pos, ctrlCommand, g);
        } else if (command.equals(strings[11])) {
            updating = handleReset(viewer, element, ev, x, y, pos, ctrlCommand, g);
        } else {
            // Commands not handled here go to the scene builder
            AbstractSceneBuilder.dispatchCommand(this, command, element, ev.deltaX, ev.deltaY, x, y);
        }

        if (updating) {
            return commitAction(command, viewer, element, ev, x, y, pos, ctrlCommand, g);
        }

        clearDimensions();

        return false;
    }


    /**
     * Get the position of the node.
     *
     * @param pos      Node index
     * @param absolute Absolute flag
     * @return Point element
     * @deprecated
     */
    @Override
    @Deprecated
    public abstract Point3f getPoint(int pos, boolean absolute);


    /**
     * Get the position of the node in host coordinates.
     *
     * @param index Node index
     * @return Point
     */
    public Point3 getPointAt(int index) {
        return ColorScale.toPoint(getPoint(index, false), getHost());
    }

    /**
     * Get the transformed positions of all nodes.
     *
     * @return Points
     */
    public List<Point3> getPoints() {
        final int sz = getPointCount();
        if (sz == 0) {
            return null;
        }

        Transform mat = getCombinedTransform();
        List<Point3> list = new ArrayList<>();
        for (int i = 0; i < sz; i++) {
            Point3f pf = getPoint(i, true);
            if (pf == null) {
                list.add(null);
                continue;
            }

            Point3 p = new Point3(pf);
            mat.transform(p);
            list.add(p);
        }

        return list;
    }

    /**
     * Get the combined transform of the host and the scene object.
     *
     * @return the matrix
     */
    public Transform getCombinedTransform() {
        ColorScale gc = getHost();
        return Matrices.multiply(new Transform[]{gc == null ? null : gc.getTransform(false), getTransformMatrix()});
    }

    public Transform getInverseCombinedTransform() {
        ColorScale gc = getHost();
        return Matrices.multiply(new Transform[]{getInverseTransformMatrix(), gc == null ? null : gc.getInverseTransform(false)});
    }

    /**
     * Transform the given list of points to the host coordinate system.
     *
     * @param pts Point list
     * @return Resultant points
     */
    public List<Point3> toPoints(List<Point3f> pts) {
        if (CollectionUtils.isEmpty(pts)) {
            return null;
        }

        List<Point3> list = new ArrayList<>();
        Config2 gc = getHost();
        for (Point3f pf : pts) {
            Point3 p = ColorScale.toPoint(pf, gc);
            list.add(p);
        }

        return list;
    }

    /**
     * Transform the given list of points using the given matrix.
     *
     * @param coords Point list
     * @param mx     3D matrix
     * @return Result transformed objects
     */
    public static List<Point3> toPoints(List<Point3f> coords, Transform mx) {
        if (CollectionUtils.isEmpty(coords)) {
            return null;
        }

        List<Point3> list = new ArrayList<>();
        for (Point3f pf : coords) {
            Point3 pt = (pf != null) ? new Point3(pf) : null;
            if ((pt != null) && (mx != null)) {
                mx.transform(pt);
            }
            list.add(pt);
        }

        return list;
    }

    //
    // CONTROL POINTS
    //

    /**
     * Gets the number of points
     *
     * @return int
     * @deprecated
     */
    @Override
    @Deprecated
    public abstract int getPointCount();

    /**
     * Gets the points at the given index
     *
     * @param index    Offset
     * @param absolute Absolute flag
     * @return Point3f array
     */
    public Point3f[] getPointArray(int index, boolean absolute) {
        return null;
    }

    /**
     * Gets a list of points at a given index
     *
     * @param index Offset
     * @return List of points
     */
    public List<? extends Point3f> getPointList(int index, boolean absolute) {
        return null;
    }

    //
    // ITEMS
    //

    /**
     * Get an item of the given kind
     *
     * @param index Offset
     * @param type  Item type
     * @return Item
     */
    public UnitOption getItemOfKind(int index, ItemKind type) {
        if (!isItemsEnabled()) {
            return null;
        }

        switch (type) {
            case DEFAULT:
                return getDefaultItem();
            case STRUCTURE:
                return getStructureItem(index);
            case VERTEX:
                return null;
            case USER_DEFINED:
                return getStoredItem(index);
        }
        return null;
    }

    /**
     * Get default item
     *
     * @return Item
     */
    public UnitOption getDefaultItem() {
        return isItemsEnabled() ? UnitOption.createDefault() : null;
    }

    /**
     * Get structure item
     *
     * @param index Offset
     * @return Structure item
     */
    public UnitOption getStructureItem(int index) {
        return null;
    }

    /**
     * Get stored item
     *
     * @param index position of the item
     * @return Stored item
     */
    public UnitOption getStoredItem(int index) {
        return ((items != null) && (index < items.size())) ? items.get(index) : null;
    }

    @Nullable
    public UnitOption getItemAt(int i) {
        if (!isItemsEnabled()) {
            return null;
        }

        // Returns default item if offset is zero
        if (i == 0) {
            return getDefaultItem();
        }
        i--;

        if (i < countStructureItems()) {
            return getStructureItem(i);
        }
        i -= countStructureItems();

        if (i < countStoredItems()) {
            return getStoredItem(i);
        }

        return null;
    }

    /**
     * Build a transform that moves the origin (or, for type 2, the bounds center) onto the target point.
     */
    public Transform createPlacementTransform(long type, Point3 target, ColorScale scale, boolean rotate, double factor) {
        Bounds bnd = getBounds();
        if (!Bounds.isValid(bnd)) {
            return null;
        }
        Transform rotation = rotate ? TransformConstants.DEFAULT_ROTATION : null;
        Point3 origin;
        switch ((int) type) {
            case 2:
                origin = bnd.getCenter();
                break;
            default:
                origin = new Point3();
                break;
        }
        Transform scaled = Matrices.scale(rotation, factor);
        Vector3 offset = Vectors.subtract(Matrices.transform(origin, scaled), ColorScale.toLocal(target, scale));
        Transform translation = Matrices.identity();
        translation.setTranslation(offset);
        return Matrices.multiply(new Transform[]{translation, scaled});
    }

    /**
     * Get copies of all items.
     *
     * @return Item list
     */
    public List<UnitOption> getItems() {
        return IntStream.range(0, countAllItems())
                .mapToObj(this::getItemAt)
                .map(UnitOption::copy)
                .collect(Collectors.toList());
    }

    /**
     * Count the items of all kinds in the scene object.
     *
     * @return the count
     */
    public int countAllItems() {
        if (!isItemsEnabled()) {
            return 0;
        }

        return countItems(ItemKind.DEFAULT) + countItems(ItemKind.STRUCTURE) + countItems(ItemKind.USER_DEFINED);
    }

    /**
     * Count the structure items of the scene object.
     */
    public int countStructureItems() {
        return 0;
    }

    /**
     * Get number of stored items.
     */
    public int countStoredItems() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * Count the items of a certain kind. The number of default items is 1.
     */
    public int countItems(ItemKind ownerType) {
        if (!isItemsEnabled()) {
            return 0;
        }
        switch (ownerType) {
            case DEFAULT:
                return 1;
            case STRUCTURE:
                return countStructureItems();
            case USER_DEFINED:
                return countStoredItems();
            case VERTEX:
            default:
                return 0;
        }
    }

    public boolean isItemsEnabled() {
        return true;
    }

    public boolean hasStructureItems() {
        return false;
    }

    /**
     * Add an item.
     */
    public void addItem(UnitOption item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (!items.contains(item)) {
            items.add(item);
        }
        item.setKind(ItemKind.USER_DEFINED);
    }

    /**
     * Convert an offset into the index of the list of that type
     */
    public int toKindIndex(int index, ItemKind type) {
        if (index >= countItems(type)) {
            return -1;
        }

        int StructureItems = countItems(ItemKind.STRUCTURE);

        switch (type) {
            case USER_DEFINED:
                return (index - 1 - StructureItems);
            case STRUCTURE:
                return (index - 1);
            case DEFAULT:
                return 0;
            case VERTEX:
            default:
                return -1;

        }
    }

    /**
     * Remove the stored items from the given offset on.
     *
     * @param index Offset
     */
    public void removeItem(int index) {
        while (items.size() > index) {
            items.remove(index);
        }
    }

    /**
     * Removes the stored item and adjusts the selected index
     *
     * @param index Item index
     */
    public void removeSelectedItem(int index) {
        int i = toKindIndex(index, ItemKind.USER_DEFINED);
        int sel = getSelectedIndex();

        if (sel != -1) {
            if (i == sel) {
                setSelectedIndex(0);
                items.remove(index);
                return;
            }
            if (i < sel) {
                setSelectedIndex(sel - 1);
            }
        }

        items.remove(index);
    }

    /**
     * Get current item
     *
     * @return Current item
     */
    public UnitOption getCurrentItem() {
        return getItemAt(getSelectedIndex());
    }

    /**
     * Gets current position
     *
     * @return Point3f
     */
    @NotNull
    public Point3f getCurrentPosition() {
        UnitOption item = getCurrentItem();
        if (item == null) {
            return new Point3f();
        }
        return new Point3f(item.getPosition());
    }

    /**
     * Get the selected index.
     */
    @Override
    public abstract int getSelectedIndex();

    /**
     * Gets current position transformed by the pivot transform.
     *
     * @return Point3f
     */
    @NotNull
    public Point3f getCurrentWorldPosition() {
        Transform2 matrix = getPivotTransform();
        final Point3f p = new Point3f();
        matrix.transform(p);
        return p;
    }

    /**
     * Move the current item to the point passed.
     *
     * @return true if the item was successfully moved
     */
    @NotNull
    public boolean snapCurrentTo(@Nullable Point3f point) {
        if (point == null) {
            return false;
        }

        Matrices.invert(getPivotTransform()).transform(point);
        getBaseTransform().transform(point);
        return moveTo(point, false);
    }

    /**
     * Apply a rotation relative to the position of the current item.
     *
     * @param angles rotation angles
     */
    private void applyEulerRotation(Vector3 angles) {
        Matrix2 matrix = Matrices.toRotation(angles);
        Transform2 frame = getPivotTransform();
        frame.setRotation(matrix);
        applyOffset(frame);
    }

    private void applyEulerRotationToItem(Vector3 angles) {
        Matrix2 matrix = Matrices.toRotation(angles);
        getBaseTransform().setRotation(matrix);
        applyOffsetToBase(getBaseTransform());
    }

    /**
     * Gets the Euler angles of the pivot transform.
     *
     * @return euler angles
     */
    public Vector3 getEulerAngles() {
        return Matrices.toEulerAngles(getPivotTransform());
    }

    /**
     * Get the pivot transform composed of the base transform and the translation offset.
     *
     * @return localized transform
     */
    @NotNull
    protected Transform2 getPivotTransform() {
        return Matrices.multiply(new Transform2[]{getBaseTransform(), getTranslationOffset()});
    }

    /**
     * Get the translation to the current position.
     *
     * @return translation matrix
     */
    @NotNull
    private Transform2 getTranslationOffset() {
        Point3f origin = getCurrentPosition();
        Transform2 offset = Matrices.identityTransform2();
        offset.setTranslation(origin.toVector());
        return offset;
    }

    /**
     * Get the inverse of the translation offset
     *
     * @return offset matrix
     */
    @NotNull
    protected Transform2 getInverseOffset() {
        return Matrices.invert(getTranslationOffset());
    }

    /**
     * Apply given matrix to base transform relative to the current item
     *
     * @param matrix transform matrix
     */
    protected void applyOffset(Transform2 matrix) {
        applyOffsetToBase(Matrices.multiply(new Transform2[]{matrix, getInverseOffset()}));
    }


    /**
     * Returns the position of the current item, or of the picked vertex, edge or face.
     *
     * @param itemtwo Absolute flag
     */
    public Point3f getPositionFor(boolean itemtwo) {
        Transform2 matrix = getLocalTransform2();
        Transform2 base = getBaseTransform();
        Bounds bounds = getBounds();
        if (!Bounds.isValid(bounds)) {
            return null;
        }

        Anchor sl = getPickState();
        UnitOption item = getCurrentItem();
        Point3f pt;

        if (item != null) {
            pt = new Point3f(item.getPosition());
            if (!itemtwo && (base != null)) {
                base.transform(pt);
            }
        } else {
            pt = new Point3f(bounds.getCenter());
            if (itemtwo && (matrix != null)) {
                matrix.transform(pt);
            }
        }

        if ((sl != null) && (sl.index != -1) && (sl.kind == AnchorKind.SCENE)) {
            switch (getEdgeModeOrdinals()[sl.element.ordinal()]) {
                case 1: // VERTEX
                    return new Point3f(getPoint(sl.index, itemtwo));
                case 2: { // EDGE
                    Point3f[] pts = getPointArray(sl.index, itemtwo);
                    if (pts != null) {
                        return Vectors.midpoint(pts[0], pts[1]);
                    }
                    break;
                }
                case 3: // FACE
                    break;
                default:
                    return pt;
            }

            List<? extends Point3f> trg = getPointList(sl.index, itemtwo);
            if (trg != null) {
                Point3 center = PointLists.centroid(trg);
                pt = (center != null) ? new Point3f(center) : null;
                if (pt != null) {
                    return pt;
                }
            }
        }

        return pt;
    }

    //
    // EVENTS
    //

    /**
     * Checks if the object is selected while a transform mode is active
     *
     * @return true/false
     */
    public boolean isEditableSelection() {
        if (!isSelected()) {
            return false;
        }

        DimensionDisplay viewer = DimensionDisplay.getInstance();
        TransformMode mode = viewer.mode;
        return !viewer.isPaused() && (mode != TransformMode.DEFAULT);
    }

    /**
     * Called before an action is dispatched
     */
    public void onAction(String command, DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
    }

    /**
     * Called after an action has been handled
     */
    public boolean commitAction(String command, DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
        return false;
    }


    public boolean handleTranslate(DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
        return false;
    }

    public boolean handleRotate(DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
        return false;
    }

    public boolean handleScale(DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
        return false;
    }

    public boolean handleMirror(DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
        return false;
    }

    public boolean handleReset(DimensionDisplay viewer, Element2 element, PointerEvent ev, int x, int y, Point3 pos, boolean ctrlCommand, Candidate2 g) {
        return false;
    }

    /**
     * Clears the cache and settings and rebuilds the object
     */
    public void resetChanges() {
        DimensionDisplay viewer = DimensionDisplay.getInstance();
        PropertyMap cache = (viewer != null) ? viewer.getCache() : null;
        if (cache != null) {
            cache.clear();
        }

        AppSettings4 settings = AppSettings4.getInstance();
        settings.reset();

        rebuild();

        apply(Change.STRUCTURE_MODIFIED, false);
    }

    //
    // TRANSFORM MATRIX
    //

    @Override
    public Transform2 getLocalTransform() {
        return new Transform2(getBaseTransform());
    }

    @Override
    public Transform2 getInverseTransform() {
        return new Transform2(getLocalTransform2());
    }

    /**
     * Gets the base transform
     */
    @Override
    public abstract Transform2 getBaseTransform();

    @Override
    public abstract Transform2 getLocalTransform2();

    /** The position of the current item in local coordinates. */
    public abstract Point3f getPosition();

    public abstract void setSelectedIndex(int index);

    /** Moves the current item to the point; false when it can not move. */
    public abstract boolean moveTo(Point3f point, boolean noemit);

    public boolean moveTo(Tuple3 point, boolean noemit) {
        return moveTo(point.toPoint3f(), noemit);
    }

    /** Sets the base transform so that the matrix is applied relative to the current item. */
    public abstract void applyOffsetToBase(Transform2 matrix);

    /** The placement of the scene object in its host's frame, and its inverse. */
    public abstract Transform getTransformMatrix();

    public abstract Transform getInverseTransformMatrix();

    /** The bounds of the scene object's own points, without the placement and without its groups. */
    public abstract Bounds getRawBounds();

    public abstract Bounds getRawBounds2();

    public abstract DataStoreView getDataStore();

    /** The entries of the object's own sub-menu for the view, or null for none. */
    public abstract Collection getSubMenuEntries(Object view);

    public abstract double distanceTo(Point3 point);

    public Transform3D createTransform3D() {
        Bounds bnd = getBounds();
        if (!Bounds.isValid(bnd)) {
            return null;
        }
        return buildTransform(bnd.getCenter());
    }

    /**
     * Create transform3D.
     */
    protected Transform3D buildTransform(Point3 offset) {
        BaseElement el = createBaseElement();
        if (el == null) {
            return null;
        }

        Transform2 matrix = getBaseTransform();
        if (matrix == null) {
            return null;
        }
        Bounds bnd = getBounds(el);
        if (!Bounds.isValid(bnd)) {
            return null;
        }

        final Point3 p1 = bnd.getMin();
        final Point3 p2 = bnd.getMax();
        final double xLength = Math.max(p2.x - p1.x, Limits.MIN_SIZE);
        final double yLength = Math.max(p2.y - p1.y, Limits.MIN_SIZE);
        final double height = Math.max(p2.z - p1.z, Limits.MIN_SIZE);
        Transform3D d3 = new Transform3D();
        d3.set(matrix);
        if (offset != null) {
            final Plane v = new Plane((float) offset.x, (float) offset.y, (float) offset.z);
            d3.setTranslation(v);
        }
        d3.setScale(new Vector3(xLength, yLength, height));

        return d3;
    }

    /**
     * Create a base element from the base transform if the bounds are valid.
     */
    private BaseElement createBaseElement() {
        Transform2 mat = getBaseTransform();
        if (mat == null) {
            return null;
        }

        Bounds bounds = getRawBounds2();
        Bounds groups = getBounds();
        if (!Bounds.isValid(bounds) || !Bounds.isValid(groups)) {
            return null;
        }
        return new BaseElement(mat);
    }


    //
    // DRAW
    //

    /**
     * Do nothing
     */
    @Override
    public void onReset() {
    }

    /**
     * Set the required flag
     */
    public void setFlagState(@NotNull ColorKind flag, boolean on) {
        applyFlagState(flag, false, on);
        updateFlagState(flag, true, on);
    }

    /**
     * Sets the flag in the settings of the data store
     *
     * @param flag      Flag
     * @param isDefault Default state
     * @param check     Active state
     */
    public void applyFlagState(@NotNull ColorKind flag, boolean isDefault, boolean check) {
        DataStoreView viewer = getDataStore();
        if (viewer == null) {
            return;
        }

        Attachment node = viewer.getAttachment();
        if (node == null) {
            return;
        }

        Settings3 settings = node.getSettings();
        if (settings == null) {
            return;
        }

        settings.setFlag(flag, isDefault, check);
    }

    /**
     * Tells if the scene object is to be drawn in 3D
     *
     * @return true or false
     */
    public abstract boolean isDrawnIn3D();

    /**
     * Set this scene object to be drawn in 3D
     *
     * @param active  true if drawn in 3D
     * @param noemit
     */
    public final void setDrawnIn3D(boolean active, boolean noemit) {
        updateFlagState(ColorKind.DRAWN_IN_3D, active, noemit);
    }

    /**
     * Tells if the scene object is to be drawn in the map view
     *
     * @return true or false
     */
    public abstract boolean isDrawnInMap();

    /**
     * Set this scene object to be drawn in the map
     *
     * @param active  true if drawn in map
     * @param noemit
     */
    public final void setDrawnInMap(boolean active, boolean noemit) {
        updateFlagState(ColorKind.DRAWN_IN_MAP, active, noemit);
    }

    /**
     * Tells if the scene object is to be drawn
     *
     * @return true or false
     */
    public abstract boolean isDrawn();

    /**
     * Set this scene object to be drawn
     *
     * @param active  true if drawn
     * @param noemit
     */
    public final void setDrawn(boolean active, boolean noemit) {
        updateFlagState(ColorKind.DRAWN, active, noemit);
    }

    /**
     * Sets a drawn state flag; the views are told unless {@code notify} is false.
     */
    public void setFlag(@NotNull ColorKind flag, boolean active, boolean notify) {
        updateFlagState(flag, active, !notify);
    }

    /**
     * Set a drawn state flag
     */
    public void updateFlagState(@NotNull ColorKind flag, boolean active, boolean noemit) {
        resetProperty(flag, null);
    }

    public void setAllDrawn(boolean active, boolean emit) {
        setDrawnIn3D(active, emit);
        setDrawn(active, emit);
        setDrawnInMap(active, emit);
    }


    //
    // TEST
    //

    public abstract boolean isActiveState();

    public abstract boolean updateState(boolean active, boolean emit);

    /**
     * See if the property is enabled.
     *
     * @return true if enabled
     */
    @Override
    public boolean isEnabled() {
        return isActiveState();
    }

    /**
     * Set the boolean flag of this item.
     *
     * @param flag True or false
     */
    @Override
    public boolean setBooleanValue(boolean flag, boolean noemit) {
        return updateState(flag, noemit);
    }

    /**
     * Get the hyperlink associated with this item.
     *
     * @return Hyperlink object
     */
    @Override
    public abstract Annotation getAnnotation();

    public abstract void setAnnotation(Annotation aThis, boolean b);

    /**
     * Tests whether the hyperlink is valid
     *
     * @return true if valid
     */
    @Override
    public boolean hasLock() {
        return Annotation.isValid(getAnnotation());
    }


    @Override
    public Stream<Property> getObservableStream() {
        return Stream.concat(super.getObservableStream(), Stream.of(ColorKind.values()));
    }

    @Override
    public Object getProperty(Property name) {
        DimensionKind FRM_prop = name.as(DimensionKind.class);

        if (FRM_prop != null) {
            switch (getDimensionOrdinals()[FRM_prop.ordinal()]) {
                case 1:
                    return getBoundsDimensions();
            }
        }

        ColorKind TEST_prop = name.as(ColorKind.class);

        if (TEST_prop == null) {
            return super.getProperty(name);
        } else {
            switch (getPropertyOrdinals2()[TEST_prop.ordinal()]) {
                case 1:
                    return isDrawn();
                case 2:
                    return isDrawnIn3D();
                case 3:
                    return isDrawnInMap();
                case 4:
                    return getAnnotation();
                case 5:
                    return getColor();
                case 6:
                    return null;
                case 7:
                    return getCurrentWorldPosition();
                case 8:
                    return getEulerAngles();
                case 9:
                    return getBounds().getMax();
                case 10:
                    return getBounds().getMin();
                default:
                    Log.logger.error(strings[28] + getClass().getSimpleName() + strings[16] + name + "");
                    return null;
            }
        }
    }

    public abstract Color getColor();


    @Override
    public String getPropertyString(Property name) {
        ColorKind TEST_prop = name.as(ColorKind.class);

        if (TEST_prop == null) {
            return super.getPropertyString(name);
        } else {
            switch (getPropertyOrdinals2()[TEST_prop.ordinal()]) {
                case 4:
                    return getAnnotation().toString();
                case 5:
                    return HtmlFormat.toHexString(getColor());
                default:
                    return null;
            }
        }
    }

    @Override
    public boolean setProperty(Property key, Object value, boolean noemit) {
        final ColorKind meta = key.as(ColorKind.class);
        if (meta == null) {
            DimensionKind TEST_prop = key.as(DimensionKind.class);
            if (TEST_prop != null) {
                switch (getDimensionOrdinals()[TEST_prop.ordinal()]) {
                    default:
                        return false;
                }
            }
            return super.setProperty(key, value, noemit);
        } else {
            Object old = getProperty(key);
            switch (getPropertyOrdinals2()[meta.ordinal()]) {
                case 1:
                case 2:
                case 3:
                    if ((value instanceof Boolean b)) {
                        if (key == ColorKind.DRAWN) {
                            setDrawn(b, noemit);
                        } else if (key == ColorKind.DRAWN_IN_MAP) {
                            setDrawnInMap(b, noemit);
                        } else {
                            setDrawnIn3D(b, noemit);
                        }
                    } else {
                        return false;
                    }
                    break;
                case 4:
                    if ((value instanceof String)) {
                        setAnnotation(new Annotation((String) value, URI.class), noemit);
                    } else if ((value instanceof Annotation)) {
                        setAnnotation((Annotation) value, noemit);
                    } else {
                        return false;
                    }
                    break;
                case 5: {
                    if (value instanceof Color color) {
                        boolean propagate = (Boolean) getProperty(ItemKey.PROPAGATE);
                        applyColor(color, propagate, propagate);
                        break;
                    }
                    return false;
                }
                case 6:
                    return false;
                case 7:
                    setPropertyValue(value, meta, noemit, old);
                    break;
                case 8:
                    setPropertyBy(value, key, noemit, old);
                    break;
                case 9:
                case 10:
                    return false;
                default:
                    break;
            }

            resetProperty(key, old);
            return true;
        }
    }

    public boolean setPropertyValue(Object value, Property meta, boolean noemit, Object old) {
        final boolean centerPivot = (meta == ColorKind.CENTER_PIVOT);
        Transform2 SLOC = getLocalTransform();
        if ((value instanceof Tuple3 p)) {
            if (centerPivot) {
                snapCurrentTo(p.toPoint3f());
            } else {
                moveTo(p, false);
            }
        } else {
            return false;
        }
        resetProperty(Alignment.MATRIX, SLOC);
        resetProperty(centerPivot ? (Property) Alignment.CENTER : (Property) ColorKind.CENTER_PIVOT, SLOC);
        afterChange(meta, old, true, noemit, noemit);
        return true;
    }

    public boolean setPropertyBy(Object value, Property meta, boolean noemit, Object old) {
        if ((value instanceof Vector3)) {
            boolean eulerPivot = (meta == ColorKind.EULER_ANGLES_PIVOT);
            Vector3 theta1 = new Vector3((Vector3) value);

            Transform2 matrix;

            if (eulerPivot) {
                matrix = getPivotTransform();
                matrix.setRotation(Matrices.toRotation(theta1));
                applyOffset(matrix);
                matrix = getLocalTransform();
            } else {
                matrix = getLocalTransform();
                matrix.setRotation(Matrices.toRotation(theta1));
            }
            setProperty(Alignment.MATRIX, matrix, noemit);
            clearDimensions();
            Property prop = eulerPivot ? (Property) Alignment.EULER_ANGLES : (Property) ColorKind.EULER_ANGLES_PIVOT;
            resetProperty(prop, null);
            afterChange(meta, old, true, noemit, noemit);
        } else {
            Log.logger.error(strings[19] + meta + strings[23] + value);
            return false;
        }

        return true;
    }

    /**
     * Clear current dimensions calculation.
     */
    public void clearDimensions() {
        resetProperty(DimensionKind.DIMENSIONS, null);
        resetProperty(ColorKind.POS_MAX, null);
        resetProperty(ColorKind.POS_MIN, null);
    }

    /**
     * Update the instance after a property change.
     */
    protected void afterChange(Property p, Object old, boolean updateFields, boolean refresh, boolean fireEvent) {
        onReset();

        if (updateFields) {
            refresh();
        }

        if (refresh) {
            apply(Change.RECALCULATE_SHAPE, false);
        }

        if (fireEvent) {
            setChanged(false);
        }
        if (p != null) {
            resetProperty(p, old);
        }
    }

    public void setChanged(boolean flag) {
    }

    /**
     * Set the color
     */
    protected abstract void applyColor(Color colr, boolean b, boolean b1);

    /**
     * Gets the dimensions of the bounds
     */
    @Nullable
    public Vector3 getBoundsDimensions() {
        Bounds bounds = getBounds();
        return bounds == null ? null : bounds.getDimensions();
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public String getPropertyText(Property property, FieldFormatter formatter) {
        ColorKind colorProperty = property.as(ColorKind.class);
        if (colorProperty == null) {
            // Property not in our list - Ask superclass
            return super.getPropertyText(property, formatter);
        } else {
            return strings[5];
        }
    }

    @Override
    public AccessMode getPropertyAccess(Property name, Object value) {
        ColorKind colorProperty = name.as(ColorKind.class);
        if (colorProperty == null) {
            DimensionKind FRM_prop = name.as(DimensionKind.class);

            if (FRM_prop != null) {
                switch (getDimensionOrdinals()[FRM_prop.ordinal()]) {
                    default:
                        return AccessMode.READ_ONLY;
                }
            }

            return super.getPropertyAccess(name, value);
        } else {
            switch (getPropertyOrdinals2()[colorProperty.ordinal()]) {
                case 1:
                case 3:
                    return AccessMode.ENABLED;
                case 2: {
                    AppContext4 p = AppContext4.current();
                    return ((p != null) && p.isEnabled()) ? AccessMode.ENABLED : AccessMode.READ_ONLY;
                }
                case 5: {
                    return getAccessForColor();
                }
                case 9:
                case 10:
                    return AccessMode.READ_ONLY;
                default:
                    return getState();
            }
        }
    }

    /**
     * Gets the access state of the scene object.
     *
     * @return the state
     */
    @Override
    public AccessMode getState() {
        return isReadOnly2() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
    }

    /**
     * Gets the access for the color property.
     *
     * @return read only
     */
    public AccessMode getAccessForColor() {
        return AccessMode.READ_ONLY;
    }

    /**
     * Populate a popup menu with scene object commands.
     *
     * @param group Parent menu group
     * @return true
     */
    @Override
    public boolean populateMenu(@NotNull ComponentGroup group) {
        final RawMessage LegendTitle = new RawMessage(getTitle());
        List<MenuItem> LegendPopupItems = new ArrayList<>();
        addPropertyItems(LegendPopupItems);
        AppContext4.current().getPluginManager().collectInto(this, LegendPopupItems);

        ImageIcon classIcon = null;
        if (((Object) this) instanceof Node2) {
            Node2 source = (Node2) (Object) this;
            classIcon = AppContext4.current().getIconProvider().getIcon(source);
        }

        if (group.isCompact()) {
            BaseMenuEntry leghead = new ToggleMenuEntry(this, LegendTitle, null, false);
            leghead.withIcon(classIcon);
            group.addItem(leghead);
            super.populateMenu(group);
            group.addAllItems(LegendPopupItems);
            return true;
        }

        Collection specialGroup = getSubMenuEntries((Object) null);
        if (!CollectionUtils.isEmpty(specialGroup)) {
            SubMenuEntry indent = new SubMenuEntry(LegendTitle);
            ((BaseMenuEntry) indent).withIcon(classIcon);
            indent.addChildren(specialGroup);
            ((BaseMenuEntry) indent).withTarget(this);
            group.addItem(indent);
        }
        group.addAllItems(LegendPopupItems);

        return true;
    }

    /**
     * Add hyperlink items to scene object popup menu
     *
     * @param LegendPopupItems Input list
     */
    private void addPropertyItems(@NotNull List<MenuItem> LegendPopupItems) {
        final Object o = getProperty(ColorKind.HYPERLINK);
        Annotation pl = (o instanceof Annotation) ? (Annotation) o : new Annotation();
        if (pl.isEmpty())
            return;

        Message text = new RawMessage(FileCopier.wrapWithTags(Message.format(strings[25], new Object[0]), false));
        MenuItem hlh = new ButtonMenuEntry(text, (Runnable) null);
        hlh.withTarget(this);
        LegendPopupItems.add(hlh);

        String status = pl.isFile() ? pl.getPath().getFileName().toString() : strings[33];
        String title = FileCopier.wrapWithTags(strings[27] + pl.toString() + strings[13] + status + strings[12], false);
        MenuItem hl = new ToggleMenuEntry(this, new RawMessage(title), this::hasLock, false);
        hl.withTarget(this);
        LegendPopupItems.add(hl);
    }

    private static boolean hasValue(String cellValue) {
        return isNotEmpty(cellValue) && !isEmptyString(cellValue);
    }

    private static boolean isEmptyString(String s) {
        return "".equals(s);
    }

    private static boolean isNotEmpty(String s) {
        return !isEmptyString(s);
    }

    private static String cleanValue(String cellValue) {
        if (cellValue == null) {
            return EMPTY;
        }

        return cellValue.contains(EMPTY) ?
                cellValue.split(EMPTY)[0].trim() :
                cellValue.trim();
    }

    //
    // Candidate region
    //

    /**
     * Find the default candidate among the two possibilities.
     */
    public Candidate2 findCandidate(boolean otherPossibility, boolean use, boolean enabled) {
        return findCandidate(usesSpecialPick(), otherPossibility, use, enabled, ListItems.NONE);
    }

    public Candidate2 findDefaultCandidate() {
        return findCandidate(false, false, false);
    }

    /**
     * Find the candidate among the two possibilities, searching for candidates if requested.
     */
    public Candidate2 findCandidate(boolean otherPossibility, boolean use, boolean enabled, boolean catalog, @NotNull ListItem p) {
        Candidate2[] results = getCandidates();
        if ((results == null) && use) {
            results = findCandidates(enabled, catalog, p);
        }
        return pickCandidate(otherPossibility, results);
    }

    /**
     * Search candidates for this object in all catalogs.
     *
     * @param force                 Search even if candidates are already set
     * @param localNameFieldsIgnore Flag passed on to the candidate search
     * @param g                     Progress task
     */
    public void updateGroup(boolean force, boolean localNameFieldsIgnore, @NotNull ProgressTask g) {
        List<Catalog> catalogs = getCatalogs();
        if (!hasAllNodes(catalogs)) {
            return;
        }
        Bounds bnd = getBounds();
        if (!Bounds.isValid(bnd)) {
            return;
        }
        if (!force && hasCandidates()) {
            return;
        }

        // Partition into small and large
        List<SceneObject> smallDepths = new ArrayList<>();
        List<SceneObject> largeDepths = new ArrayList<>();
        if (bnd.getDiagonal() < 0.5) {
            smallDepths.add(this);
        } else {
            largeDepths.add(this);
        }

        // Process catalogs
        catalogs.iterator().forEachRemaining(gc -> processCatalog(gc, smallDepths, largeDepths, localNameFieldsIgnore, g));
    }

    public static void processCatalog(Catalog gc, List<SceneObject> smallDepths, List<SceneObject> largeDepths,
                                      boolean localNameFieldsIgnore, @NotNull ProgressTask g) {
        if (gc == null) {
            return;
        }
        final Config2 geocells = gc.getConfig();
        if (geocells == null) {
            return;
        }

        // Initialize progress panel
        g.setHeader(Message.format(strings[2], new Object[0]));
        final Float MAX = 100.0f;
        g.setProgress(0.0f);

        int total = smallDepths.size() + largeDepths.size();
        if (total == 0)
            return;
        float delta = MAX / (total + 1);

        do {
            if (CollectionUtils.isEmpty(smallDepths)) {
                break;
            }

            if (localNameFieldsIgnore) {
                // Search each object separately and skip the catalog matching
                for (SceneObject fb : smallDepths) {
                    if (g.isCancelled()) {
                        break;
                    }
                    fb.findCandidates(true, true, (ListItem) g);
                    g.advance(delta);
                }
                break;
            }

            // Collect the positions of the objects in catalog coordinates
            List<Point3> points = new ArrayList<>();
            for (SceneObject fb : smallDepths) {
                Point3 pos = AppContext5.transformPoint(fb.getBounds().getCenter(), fb.getHost(), geocells);
                points.add(pos);
            }

            // Collect the candidates within 10 of any position
            List<Candidate2> sel = new ArrayList<>();
            gc.getTree().visitNodes(gh -> {
                Candidate2 gx = gh.getCandidate();
                Point3 c = (gx != null) ? gx.getCenter() : null;
                if (c != null) {
                    boolean some = false;
                    for (Point3 p : points) {
                        if (Vectors.distance(c, p) < 10) {
                            some = true;
                            break;
                        }
                    }

                    if (some) {
                        sel.add(gx);
                    }
                }

                return true;
            });

            // Sort by distance if there is a single object
            List<Candidate2> candidates = sel;
            if (smallDepths.size() == 1) {
                Point3 p0 = points.get(0);

                List<Candidate2> ss = new ArrayList<>();
                List<Double> distances = new ArrayList<>();
                for (Candidate2 gw : sel) {
                    Point3 c = gw.getCenter();
                    double dd = Vectors.distance(c, p0);
                    int index = -1;
                    int i = 0;
                    for (Iterator<Double> iter = distances.iterator(); iter.hasNext(); i++) {
                        double d = iter.next();
                        if (dd < d) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        ss.add(index, gw);
                        distances.add(index, dd);
                    } else {
                        ss.add(gw);
                        distances.add(dd);
                    }
                }
                candidates = ss;
            }

            // Assign candidates to the positions
            final List<Candidate2[]> matches = ProjectionRenderer.findNearestPerPoint(candidates, points, 0.01, g, delta / candidates.size());

            if ((matches == null) || (matches.size() != points.size())) {
                break;
            }

            for (int i = 0; i < matches.size(); i++) {
                SceneObject fb = smallDepths.get(i);

                Candidate2[] prev = fb.getNearestCandidates();

                Candidate2[] selections = matches.get(i);
                fb.reportProgress(false, null, 0.0);
                if ((selections == null) || ((selections[0] == null) && (selections[1] == null))) {
                    fb.setStringProperty(strings[31], strings[3], true);
                    fb.applyNames(prev, true); // No available candidates
                    continue;
                }

                // Apply assigned candidates
                fb.applyNames(selections, true);
            }
        } while (false);

        if (!CollectionUtils.isEmpty(largeDepths)) {

            for (SceneObject fb : largeDepths) {
                if (g.isCancelled()) {
                    break;
                }
                fb.findCandidates(localNameFieldsIgnore, true, (ListItem) g);
                g.advance(delta);
            }
        }

        g.finishWith(strings[30]);
        g.complete();
    }


    /**
     * Reads the candidates named in the object's properties.
     *
     * @return the candidates, or null if no name is set
     */
    @Nullable
    public Candidate2[] getCandidates() {
        Catalog gc = getHost().getCatalog();
        boolean[] exists = new boolean[2];
        boolean[] empty = new boolean[2];

        Candidate2[] candidates = new Candidate2[2];

        for (int i = 0; i < 2; i++) {
            String letter = getPropertyValue(new String[]{strings[24], strings[29]}[i]);

            exists[i] = isNotEmpty(letter);
            empty[i] = isEmptyString(letter);
            if (!hasValue(letter)) {
                continue;
            }

            letter = cleanValue(letter);
            if (!CollectionUtils.isNullOrEmpty(letter)) {
                Candidate2 g = gc.find(letter);
                candidates[i] = g;
            }
        }

        return !(exists[0] || exists[1]) ? null : candidates;
    }

    /**
     * Tests whether or not there are candidates
     *
     * @return true or false response to whether we have a candidate
     * */
    public boolean hasCandidates() {
        Candidate2[] candidates = getCandidates();
        return candidates != null;
    }

    /**
     * Picks a candidate
     *
     * @param otherPossibility if true and the second one is set, picks the one nearer to the object
     * @param results possible candidates
     * @return candidate that was chosen
     */
    public Candidate2 pickCandidate(boolean otherPossibility, @Nullable Candidate2[] results) {
        if (CollectionUtils.isNullOrEmpty(results)) {
            return null;
        }

        Candidate2 match = results[0];
        if (otherPossibility && (results[1] != null)) {
            if (match == null) {
                return results[1];
            }
            double d0 = distanceTo(results[0].getPosition());
            double d1 = distanceTo(results[1].getPosition());
            return (d0 < d1) ? results[0] : results[1];
        }

        return match;
    }

    public String getCandidateName() {
        Candidate2 candidate = findDefaultCandidate();
        return (candidate != null) ? candidate.getName() : "";
    }

    /**
     * Tells if special candidate picking is used
     *
     * @return false
     */
    public boolean usesSpecialPick() {
        return false;
    }

    public Bounds getLocalBounds() {
        return getRawBounds();
    }

    public Candidate2[] findCandidates(boolean other, boolean enabled, @NotNull ListItem p1) {
        Log.logger.debug(strings[34], getNameText());

        Point3f pos = getPosition();
        if (pos == null) {
            return new Candidate2[0];
        }

        Candidate2[] destination = getNearestCandidates();
        if (CollectionUtils.isNullOrEmpty(destination)) {
            return new Candidate2[0];
        } else if (other) {
            return destination;
        }

        List<Catalog> catalogs = getCatalogs();
        if (!hasAllNodes(catalogs)) {
            return new Candidate2[0];
        }

        // Collect the candidates within 10
        List<Candidate2> list = collectCandidateList(catalogs);
        reportProgress(false, null, 0.0);

        Candidate2[] result0 = null;
        for (final Config2 o : AppContext5.getInstance().getColorScales(true)) {
            Path pp = (TransformUtil2.rotationE != null) ? Paths.get(o.getDirectory(), strings[35]) : null;

            result0 = ProjectionRenderer.selectBestHits(list, getLocalBounds(), getLocalTransform(),
                    o, pp, getTitle().replace(EMPTY, EMPTY), p1);
        }

        // Apply names to scene object
        if ((result0 == null) || ((result0[0] == null) && (result0[1] == null))) {
            setStringProperty(strings[38], strings[10], enabled);
            applyNames(destination, enabled); // No available candidates
            return result0;
        }
        applyNames(result0, enabled);
        return result0;
    }

    /**
     * Collects the candidates closer than 10 to the object
     *
     * @param catalogs catalogs to search
     * @return collected list
     */
    private List<Candidate2> collectCandidateList(List<Catalog> catalogs) {
        List<Candidate2> list = new ArrayList<>();
        for (final Catalog gc : catalogs) {
            gc.getTree().visitNodes(given -> {
                Candidate2 g = given.getCandidate();
                Point3 p0 = (g != null) ? g.getCenter() : null;
                if (p0 == null) {
                    return true;
                }

                double sep = distanceTo(p0);
                if ((sep > 0.0) && (sep < 10)) {
                    list.add(g);
                }
                return true;
            });
        }

        return list;
    }

    /**
     * Checks if all catalogs have a tree
     *
     * @param catalogs catalogs to check
     * @return false if the list is empty or a catalog has no tree
     */
    private boolean hasAllNodes(List<Catalog> catalogs) {
        if (CollectionUtils.isEmpty(catalogs)) {
            return false;
        }

        for (Catalog x : catalogs) {
            if (x.getTree() == null) {
                return false;
            }
        }

        return true;
    }

    public Candidate2[] getNearestCandidates() {
        List<Catalog> catalogs = getCatalogs();
        if (!hasAllNodes(catalogs)) {
            return new Candidate2[0];
        }

        Point3f pos = getPosition();
        if (pos == null) {
            return new Candidate2[0];
        }

        return findNearest(catalogs, pos);
    }

    /**
     * Finds the nearest candidate of each of the two kinds.
     */
    private Candidate2[] findNearest(List<Catalog> catalogs, Point3f pos) {
        Candidate2[] h = new Candidate2[]{null, null};
        double[] d = new double[]{Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        for (Catalog x : catalogs) {
            x.getTree().visitNodes(gh -> {
                Candidate2 g = gh.getCandidate();
                Point3 p0 = (g != null) ? g.getCenter() : null;
                if (p0 != null) {
                    double distance = Vectors.distance(p0, pos);
                    int index = g.isSecondary() ? 1 : 0;

                    if (distance < d[index]) {
                        d[index] = distance;
                        h[index] = g;
                    }
                }

                return true;
            });
        }

        return h;
    }

    /**
     * Collects the catalogs of all color scales
     *
     * @return list of catalogs
     */
    protected List<Catalog> getCatalogs() {
        List<Catalog> catalogs = new ArrayList<>();
        for (final Config2 g : AppContext5.getInstance().getColorScales(true)) {
            catalogs.add(g.getCatalog());
        }

        return catalogs;
    }

    /**
     * Sets the progress flags
     *
     * @param isTerminated progress is over or not
     * @param progress the panel used
     * @param percentage fraction done
     * */
    public void reportProgress(boolean isTerminated, ProgressPanel progress, double percentage) {
        setFlag(strings[14], false);
        setFlag(strings[26], false);
        setFlag(strings[38], isTerminated);
        ProgressPanel.addProgressTo(progress, percentage * 100);
    }

    /**
     * Updates the candidates found
     *
     * @param candidates possible candidates
     * @param emit notifies listeners if true
     */
    public void applyCandidates(Candidate2[] candidates, boolean emit) {
        reportProgress(false, null, 0.0);
        applyCandidates(candidates, strings[18], emit);
    }

    /**
     * Applies candidate names
     *
     * @param candidates possible candidates
     * @param emit notifies listeners if true
     */
    public void applyNames(@Nullable Candidate2[] candidates, boolean emit) {
        if (CollectionUtils.isNullOrEmpty(candidates)) {
            return;
        }

        boolean[] status = new boolean[]{false, false};
        status[1] = (candidates[1] != null);
        status[0] = !status[1] && (candidates[0] != null);

        String[] properties = new String[]{strings[24], strings[29]};
        for (int i = 0; i < 2; i++) {
            Candidate2 candidate = candidates[i];
            if (candidate == null) {
                continue;
            }

            Point3 actual = AppContext5.transformPoint(candidate.getCenter(), candidate.getConfig(), getHost());
            String value = candidate.getName() + "" + Format2.format(actual);
            setStringProperty(properties[i], value, status[i]);
        }
    }

    /**
     * Updates the candidates
     *
     * @param candidates possible candidates
     * @param notice notice of change
     * @param emit notifies listeners if true
     */
    public void applyCandidates(Candidate2[] candidates, String notice, boolean emit) {
        applyNames(candidates, false);
        setStringProperty(strings[38], notice, emit);
    }

    /**
     * Create a search hit for a candidate.
     *
     * @param g candidate
     * @param pos position of the hit, the object's position if null
     * @return search hit item
     */
    public SearchHit createHit(Candidate2 g, Point3 pos) {
        if (g == null) {
            return null;
        }
        Config2 gc = g.getConfig();
        if ((gc == null) || !gc.isReady()) {
            return null;
        }

        Point3 p = pos;
        if (p == null) {
            if (getPosition() == null) {
                Log.logger.error(strings[1] + getNameText() + strings[0]);
                return null;
            }
            p = new Point3(getPosition());
        }

        Double distance = null;
        SearchHit hit = new SearchHit();
        hit.candidate = g;
        hit.distance = distance;
        hit.point = p;
        hit.host = getHost();
        return hit;
    }

    /**
     * Attaches the object to the lowest intersecting table
     */
    public void snapToNearest() {
        final AppContext4 app = AppContext4.current();

        if (!isDrawnInMap()) {
            setDrawnInMap(true, true);
        }

        Catalog gc = getFileInfo();
        if ((gc == null) || (gc.getTree() == null)) {
            return;
        }

        Bounds bnd = getBounds();
        if (!Bounds.isValid(bnd)) {
            return;
        }

        // Find the intersecting table with the lowest minimum y
        ExportableTable[] result = {null};
        Accumulator acc = new Accumulator(Double.POSITIVE_INFINITY);
        gc.getTree().visitTables(table -> {
            Bounds x = table.getBounds();
            if ((table.getRowCount() > 0) && Bounds.isValid(x) && bnd.intersects(x)) {
                double h = x.getMin().y;
                if (h < acc.value()) {
                    acc.update(h);
                    result[0] = table;
                }
            }

            return true;
        });
        ExportableTable gf = result[0];
        if (gf == null) {
            final MapEditor gg = CollectionUtils.findFirst(app.getDataset(), EditorFilters::isEditor, null);
            if (gg != null) {
                gf = gg.getExportTable();
            }
        }
        if (gf == null) {
            return;
        }

        Bounds current = getBounds();
        if (!Bounds.isValid(current)) {
            String errmsg = MessageFormat.format(strings[32], getNameText());
            Log.logger.error(errmsg);
            return;
        }

        Point3 p = current.getCenter();

        // Select the table
        final AppContext3 selection = AppContext3.current();
        AppContext3.current().clearSelection();
        selection.select(gf);

        ColorScale o = AppContext5.findProject((Object) gf);
        if (app.getDataset() != null) {
            app.getDataset().attach(gf, p, getHost(), true);
        }
        o.getCatalog().add(gf);
        AppContext3.current().focus(this);
    }

    public abstract void writeTo(List<String> cells, int start, SceneObject listNode, Transform matrix, String buildingFile, boolean elementReplaceOnReady, boolean FIELD_START);

    public abstract void writeColors(List<String> cells, int rows, SceneObject listNode, ArrayList<Color> listFrac1, Transform matrix);

    /**
     * Appends the report lines of the object, as {@link #writeColors} writes them.
     */
    public void appendReport(List<String> cells, int rows, SceneObject listNode, ArrayList<Color> colors, Transform matrix) {
        writeColors(cells, rows, listNode, colors, matrix);
    }

    /**
     * Appends the detail lines of the object, as {@link #writeTo} writes them.
     */
    public void appendDetails(List<String> cells, int start, SceneObject listNode, Transform matrix, String buildingFile,
                              boolean elementReplaceOnReady, boolean fieldStart) {
        writeTo(cells, start, listNode, matrix, buildingFile, elementReplaceOnReady, fieldStart);
    }

    /**
     * Gets the centre of the object's bounds.
     *
     * @return the centre, or null without valid bounds
     */
    public Point3f getCenter() {
        Bounds bnd = getBounds();
        return Bounds.isValid(bnd) ? new Point3f(bnd.getCenter()) : null;
    }

    /**
     * Gets the object's own transform.
     */
    public Transform2 getTransform() {
        return getLocalTransform();
    }

    /**
     * Runs the object's own job: it is built again and shown.
     */
    public void execute() {
        rebuild();
        refresh();
    }

    /**
     * Opens the object in the views: it becomes the object they follow.
     */
    public void open() {
        AppContext3.current().focus(this);
    }

    /**
     * Searches the stations that name the object, reporting to the task (see {@link #findCandidates}).
     */
    public void process(boolean other, boolean enabled, ProcessFlagsTask task) {
        findCandidates(other, enabled, task);
    }

    /**
     * Gets the object that this one stands for in the scene: itself.
     */
    public Object getReference() {
        return this;
    }

    /**
     * Tells if the object lies square to the view's axes: its own transform does not turn it.
     */
    public boolean isAligned(Element2 view) {
        Transform2 t = getTransform();
        return t == null || (Math.abs(t.m01) < 1e-9 && Math.abs(t.m02) < 1e-9 && Math.abs(t.m10) < 1e-9
                && Math.abs(t.m12) < 1e-9 && Math.abs(t.m20) < 1e-9 && Math.abs(t.m21) < 1e-9);
    }


    //
    // HELP
    //

    public List<Pair<String, String>> getLabels(String g) {
        return null;
    }

    private static final String EMPTY = "";

    private static volatile int[] edgeModeOrdinals;

    static int[] getEdgeModeOrdinals() {
        try {
            if (edgeModeOrdinals != null) {
                return edgeModeOrdinals;
            }

            final var pre = new int[PickKind.values().length];

            try {
                pre[PickKind.DETAIL.ordinal()] = 4;
            } catch (NoSuchFieldError e1) {
            }

            try {
                pre[PickKind.EDGE.ordinal()] = 2;
            } catch (NoSuchFieldError e1) {
            }

            try {
                pre[PickKind.FACE.ordinal()] = 3;
            } catch (NoSuchFieldError e1) {
            }

            try {
                pre[PickKind.NONE.ordinal()] = 5;
            } catch (NoSuchFieldError e1) {
            }

            try {
                pre[PickKind.VERTEX.ordinal()] = 1;
            } catch (NoSuchFieldError e1) {
            }

            edgeModeOrdinals = pre;
            return pre;
        } catch (NoSuchFieldError e) {
            throw wrapError(e);
        }
    }

    private static volatile int[] transformModeOrdinals;

    static int[] getTransformModeOrdinals() {
        try {
            if (transformModeOrdinals != null) {
                return transformModeOrdinals;
            }
            var pre = new int[TransformMode.values().length];

            try {
                pre[TransformMode.DEFAULT.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[TransformMode.ROTATE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[TransformMode.TRANSLATE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            transformModeOrdinals = pre;
            return pre;
        } catch (NoSuchFieldError e) {
            throw wrapError(e);
        }
    }

    private static volatile int[] ownerTypeOrdinals;

    static int[] getOwnerTypeOrdinals() {
        try {
            if (ownerTypeOrdinals != null) {
                return ownerTypeOrdinals;
            }
            var pre = new int[ItemKind.values().length];
            try {
                pre[ItemKind.DEFAULT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ItemKind.STRUCTURE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ItemKind.USER_DEFINED.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ItemKind.VERTEX.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            ownerTypeOrdinals = pre;
            return pre;
        } catch (NoSuchFieldError e) {
            throw wrapError(e);
        }
    }

    private static volatile int[] dimensionOrdinals;

    static int[] getDimensionOrdinals() {
        try {
            if (dimensionOrdinals != null) {
                return dimensionOrdinals;
            }
            final var pre = new int[DimensionKind.values().length];
            try {
                pre[DimensionKind.AREAUV.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[DimensionKind.CENTER_AND_DIMS.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[DimensionKind.DIMENSIONS.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[DimensionKind.LENGTH_U.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[DimensionKind.LENGTH_V.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[DimensionKind.LENGTH_W.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[DimensionKind.VOLUME.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }

            dimensionOrdinals = pre;
            return pre;
        } catch (NoSuchFieldError e) {
            throw wrapError(e);
        }
    }

    private static volatile int[] propertyOrdinals2;

    static int[] getPropertyOrdinals2() {
        try {
            if (propertyOrdinals2 != null) {
                return propertyOrdinals2;
            }
            final var pre = new int[ColorKind.values().length];

            try {
                pre[ColorKind.CENTER_PIVOT.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.CENTER_TRANSLATE.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.COLOR.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.DRAWN.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.DRAWN_IN_3D.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.DRAWN_IN_MAP.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.EULER_ANGLES_PIVOT.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.HYPERLINK.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.POS_MAX.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }

            try {
                pre[ColorKind.POS_MIN.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }

            propertyOrdinals2 = pre;
            return pre;
        } catch (NoSuchFieldError e) {
            throw wrapError(e);
        }
    }

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 'K';
        setDebugEnabled(true);
        int position = -1;
        int seed = 102;
        int phase = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            boolean checkEnd = length > 1;
            while (!checkEnd || index < length) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 71;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
                checkEnd = true;
            }
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                if (phase != 0) {
                    continue;
                }
            } else if (phase == 0) {
                strings = decoded;
                break;
            } else {
                data = "";
                dataLength = "".length();
                chunkLength = '\u0011';
                position = -1;
            }
            seed = 94;
            phase = 0;
        }
    }

    public static void setDebugEnabled(boolean DEBUG_ENABLED) {
        debugEnabled = DEBUG_ENABLED;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isDebugDisabled() {
        return !isDebugEnabled();
    }

    private static boolean debugEnabled;

    private static NoSuchFieldError wrapError(NoSuchFieldError e1) {
        return e1;
    }

}
