package unnamed;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;

import annotations.NotNull2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import javafx.util.Pair;

/**
 * A shape the user places and checks in the model view: on top of the node it is, it tells its editing state, the
 * results of its checks per key, and whether it is shown in a view. The shape types implement the geometry.
 */
public abstract class BaseShape extends Node2 {
    /** The names of the pages that the shapes are registered under, as the page menus list them. */
    public static final java.util.List<String> registeredNames = new java.util.concurrent.CopyOnWriteArrayList<>();


    /** A capability asked with {@link #supports(byte)}: the shape can be edited. */
    public static final byte CAN_EDIT = 1;

    /** A capability asked with {@link #supports(byte)}: the shape can be selected. */
    public static final byte CAN_SELECT = 2;

    /** The step of the placement once the shape is placed. */
    public static final int STAGE_DONE = 3;

    /** The frame the shape is placed in: its origin and axes. */
    protected BaseElement baseFrame;

    /** The corners of the shape, in its project's coordinates, once they were set. */
    protected List<Point3f> vertices;

    /** Whether the shape is given by its corners rather than by its frame and sizes. */
    protected boolean useVertices;

    /** The sizes of the shape along the axes of its frame, and its extent across it. */
    protected double width;
    protected double height;
    protected double depth;
    protected double extent;

    /** The step of the shape's placement: from 0, {@link #STAGE_DONE} once it is placed. */
    protected int stage;

    /** The labels of the shape; the first one is shown. */
    protected ArrayList<String> labels;

    /** The thickness the shape is drawn with. */
    protected float thicknessValue;

    /** The shape's stored settings, by key (its type, its corners, ...). */
    protected PropertyMap config = new PropertyMap();

    /** The shape's values as the last load read them from its settings. */
    protected PropertyMap properties;

    private final HitInfo hitInfo = new HitInfo();
    private boolean constrained;
    private int mode;
    private int renderFlags;

    protected BaseShape() {
        super();
    }

    protected BaseShape(AppContext4 context, Config2 config) {
        super(context, config);
    }

    /** How often the shape's page was opened. */
    private int counter;
    /** Whether the shape is marked (new or changed since it was last opened). */
    private boolean flagged;

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public abstract BaseElement getFrame(int index);
    public abstract PropertyMap collectProperties();
    public abstract int getValidity();
    public abstract void fitToFrame(BaseElement frame, double wPitch, double vPitch, Candidate2 candidate);
    public abstract boolean canEdit(DimensionDisplay tool, Element2 ni);
    public abstract boolean handleClick(boolean pressed, Element2 ni, PointerEvent ey, int sx, int sy, Point3 WP, boolean ctrlPossible, boolean shiftPossible);
    public abstract void addToScene(BranchGroup bg, Element2 ni, SceneOptions option);

    /** The shape's scene graph for the view: a group that {@link #addToScene} fills. */
    @Override
    public BranchGroup createSceneGraph(Element2 element) {
        BranchGroup group = new BranchGroup();
        addToScene(group, element, new SceneOptions());
        return group;
    }
    public abstract void paintSelection(Element2 ni, Graphics2D g2d);
    public abstract void paintOverlay(Element2 ni, Graphics2D g2d, int x, int y);
    public abstract int getTypeId();
    public abstract double getDistance(double relX, double relY, double relZ);
    public abstract Bounds getBounds();
    public abstract ArrayList<String> getSnapTargets(int level, Candidate2 additionalCandidate);
    public abstract boolean hasChanged(PropertyMap dbCache);
    public abstract String resolveLabel(String tag);
    public abstract String getLabel();
    public abstract PropertyMap populateProperties(int valueCode, String attribute, Candidate2 additionalCandidate);
    public abstract boolean allowsRemoval(String type);
    public abstract int getValidityCode();
    public abstract void export(SceneExporter z, Transform global);
    public abstract Object getProperty(String key);
    public abstract String getPropertyString(String key);
    public abstract String getType();
    public abstract boolean computeFit();
    public abstract int getIndexAt(int x, int y, Element2 ni, Point3 P, double threshold);
    public abstract int getNearestIndex(int x, int y, Element2 ni, Point3 P, double threshold);
    public abstract boolean supportsRotation();
    public abstract float getThickness();
    public abstract boolean isTransformable(TransformMode mode, int extent);
    public abstract Point3f[] getHandlePoints(int index, boolean isWorldPoint);
    public abstract ArrayList<Point3f> getHandleList(int index, boolean isWorldPoint);
    public abstract void applyTransform(ToolState mr, Transform yt);
    public abstract boolean hasFrame();
    public abstract BaseElement getBaseFrame();
    public abstract double getDistanceTo(Point3 p, int style);
    public abstract boolean buildFromImage();
    public abstract String getSizeLabel();
    public abstract String getOrientationLabel();
    public abstract List<Pair<String, String>> getAttributePairs(String model);

    /** Whether the shape has the capability ({@link #CAN_EDIT}, {@link #CAN_SELECT}). */
    public boolean supports(byte capability) {
        switch (capability) {
            case CAN_EDIT:
                return isEnabled();
            case CAN_SELECT:
                return isSelectable();
            default:
                return false;
        }
    }

    /** Whether the model view edits the shape: it can be edited. */
    public boolean isStlObject() {
        return supports(CAN_EDIT);
    }

    /** The direction the shape is seen from: the normal (z axis) of its frame; from above without a frame. */
    public geometry.Vector3 getViewDirection() {
        return baseFrame != null ? baseFrame.getZAxis() : new geometry.Vector3(0, 1, 0);
    }

    /** A line that sums the shape up, as the model view's status shows it: its size. */
    public String getSummary() {
        return getSizeLabel();
    }

    /** Whether the shape was edited since its edits were last committed. */
    public boolean hasChanges() {
        return isModified();
    }

    /** Takes the edits over: the shape counts as unchanged and is rebuilt. */
    public void commitEdits() {
        setModified(false);
        refresh();
    }

    /** With {@code reset}, drops the shape's state and rebuilds it. */
    public void setReset(boolean reset) {
        if (reset) {
            resetState();
            setModified(false);
            refresh();
        }
    }

    /** The transform from the shape's project into world coordinates. */
    public Transform getWorldTransform() {
        Config2 config = getConfig();
        return config != null ? config.getTransform(false) : new Transform();
    }

    /** The nodes a view isolates to show this shape alone. */
    public Collection<Node2> getIsolationSet() {
        return Collections.singletonList(this);
    }

    /** The kind of shape, which selects the rows its properties are shown in. */
    public String getShapeType() {
        return getTypeName();
    }

    /** The attributes the shape's settings are kept under, as the properties panel shows them. */
    public static final String PRIMARY_SETTING = "primarySetting";
    public static final String SECONDARY_SETTING = "secondarySetting";
    public static final String ATTRIBUTE_SETTING = "attributeSetting";

    public Object getPrimarySetting() {
        return getAttribute(PRIMARY_SETTING);
    }

    public Object getSecondarySetting() {
        return getAttribute(SECONDARY_SETTING);
    }

    public Object getAttributeSetting() {
        return getAttribute(ATTRIBUTE_SETTING);
    }

    /** The tolerance of the parameter the criterion is checked against, as text; empty when there is none. */
    public String getDetail(String criterion) {
        return getValueText(PropertyRef.buildKey(criterion, -1, -1, true, false, false, true, true));
    }

    /** The text of the check result stored under the key, empty when there is none. */
    public String getValueText(String key) {
        Object value = getAttribute(key);
        return value != null ? String.valueOf(value) : "";
    }

    /** 1 when a check result is stored under the key, 0 when not. */
    public int getValidity(String key) {
        return getAttribute(key) != null ? 1 : 0;
    }

    /** 1 when the option stored under the key is set, 0 when not. */
    public int getOptionState(String key) {
        return Boolean.TRUE.equals(getAttribute(key)) ? 1 : 0;
    }

    /** 1 while the shape is active, 0 otherwise. */
    public int getActiveState() {
        return isActive() ? 1 : 0;
    }

    /** 1 when the shape holds data, 0 when not. */
    public int getDataState() {
        return hasContent() ? 1 : 0;
    }

    /** 1 when the shape is shown in the view, 0 when not. */
    public int getFillState(int view) {
        return isVisibleIn(view) ? 1 : 0;
    }

    public boolean isVisibleIn(int view) {
        return isVisible();
    }

    public String getDisplayValue() {
        return getName();
    }

    // ---- the base of the shape's life: loading, computing, building

    /** Reads the shape's values from its settings again; the kinds then read theirs. */
    public void load(Candidate2 dd) {
        properties = new PropertyMap(config);
    }

    /** Computes the values derived from the shape's corners again. */
    public void recalculate() {
        recalculateBounds();
    }

    /** Builds the shape's geometry again: it is drawn anew. */
    public void rebuildGeometry() {
        setDirty(true);
    }

    /** Adds the overlays of the shape to the group; the kinds add theirs. */
    public void addOverlays(BranchGroup bg, Element2 ni, int extent, int techFilter) {
    }

    /** Adds the overlays of the shape's check results to the group; a shape without results adds none. */
    public void addOverlays(BranchGroup bg, Element2 ni) {
    }

    /** The lines the info panel shows of the shape: its kind and label; the kinds add theirs. */
    public List<String> getInfoLines() {
        List<String> lines = new ArrayList<>();
        lines.add(getShapeType());
        lines.add(getLabel());
        return lines;
    }

    /** Reads the stored lines "key=value" of the shape into its settings. */
    public void readState(List<String> stateStrings, Catalog mapping) {
        for (String line : stateStrings) {
            int split = line.indexOf('=');
            if (split > 0) {
                config.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
            }
        }
    }

    /** Writes the shape's sizes and corners to the stream. */
    public void writeState(@NotNull2 StateWriter options) {
        try {
            java.io.DataOutputStream out = options.getStream();
            out.writeDouble(width);
            out.writeDouble(height);
            out.writeDouble(depth);
            out.writeBoolean(useVertices);
            int count = vertices != null ? vertices.size() : 0;
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                Point3f p = vertices.get(i);
                out.writeFloat(p.x);
                out.writeFloat(p.y);
                out.writeFloat(p.z);
            }
        } catch (java.io.IOException e) {
            Log.logger.error(e.getMessage());
        }
    }

    /** Reads what {@link #writeState} wrote; whether it could be read. */
    public boolean readStateFrom(DataInputStream dio, String title, String orMode) {
        try {
            width = dio.readDouble();
            height = dio.readDouble();
            depth = dio.readDouble();
            useVertices = dio.readBoolean();
            int count = dio.readInt();
            vertices = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                vertices.add(new Point3f(dio.readFloat(), dio.readFloat(), dio.readFloat()));
            }
            return true;
        } catch (java.io.IOException e) {
            Log.logger.debug(e.getMessage());
            return false;
        }
    }

    /** Drops the shape's corners and frame. */
    public void dispose() {
        vertices = null;
        baseFrame = null;
    }

    // ---- corners and geometry

    public Point3f getVertex(int index) {
        return vertices.get(index);
    }

    /** The corner as a point, or null when there is no such corner. */
    public Point3 getSelectionPoint(int index) {
        return vertices != null && index >= 0 && index < vertices.size() ? new Point3(vertices.get(index)) : null;
    }

    /** The corners as points. */
    public List<Point3> getVertices(Point3 origin) {
        List<Point3> points = new ArrayList<>();
        if (vertices != null) {
            for (Point3f p : vertices) {
                points.add(new Point3(p));
            }
        }
        return points;
    }

    /** The points of the list as double-precision points. */
    protected static List<Point3> toPoint3(List<Point3f> points) {
        List<Point3> result = new ArrayList<>();
        if (points != null) {
            for (Point3f p : points) {
                result.add(new Point3(p));
            }
        }
        return result;
    }

    public double getSpanX() {
        return width;
    }

    public double getSpanY() {
        return height;
    }

    /** The normal of the plane of the corners, else the z axis of the shape's frame; null for neither. */
    public geometry.Vector3 getNormalVector() {
        if (vertices != null && vertices.size() >= 3) {
            geometry.Vector3 normal = PolygonTools.computeNormal(vertices);
            if (normal != null) {
                return normal;
            }
        }
        return baseFrame != null ? baseFrame.getAxisZ() : null;
    }

    /** The distance of the point from the closest edge of the corners' polygon. */
    public double getEdgeDistance(double x, double y, double z) {
        if (vertices == null || vertices.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        Point3 p = new Point3(x, y, z);
        double best = Double.POSITIVE_INFINITY;
        int n = vertices.size();
        for (int i = 0; i < n; i++) {
            Point3 a = new Point3(vertices.get(i));
            Point3 b = new Point3(vertices.get((i + 1) % n));
            best = Math.min(best, segmentDistance(p, a, b));
        }
        return best;
    }

    private static double segmentDistance(Point3 p, Point3 a, Point3 b) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        double lengthSquared = dx * dx + dy * dy + dz * dz;
        double t = lengthSquared == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Vectors.distance(p.x, p.y, p.z, a.x + t * dx, a.y + t * dy, a.z + t * dz);
    }

    /**
     * The distance of the point from the face of the corners' polygon: from its plane where the point lies over the
     * face, else from its closest edge.
     */
    public double getDistanceFromSurface(double x, double y, double z) {
        geometry.Vector3 normal = vertices != null && vertices.size() >= 3 ? PolygonTools.computeNormal(vertices) : null;
        if (normal == null) {
            return getEdgeDistance(x, y, z);
        }
        normal.normalize();
        Point3f v0 = vertices.get(0);
        double d = (x - v0.x) * normal.x + (y - v0.y) * normal.y + (z - v0.z) * normal.z;
        Point3 foot = new Point3(x - d * normal.x, y - d * normal.y, z - d * normal.z);
        // the foot lies over the face when it is on the inner side of every edge
        int n = vertices.size();
        boolean inside = true;
        for (int i = 0; i < n && inside; i++) {
            Point3f a = vertices.get(i);
            Point3f b = vertices.get((i + 1) % n);
            geometry.Vector3 edge = new geometry.Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
            geometry.Vector3 toFoot = new geometry.Vector3(foot.x - a.x, foot.y - a.y, foot.z - a.z);
            inside = Vectors.dot(Vectors.cross(edge, toFoot), normal) >= 0;
        }
        return inside ? Math.abs(d) : getEdgeDistance(x, y, z);
    }

    /** Computes the bounds of the shape from its corners. */
    public void recalculateBounds() {
        bounds = Bounds.fromVertices(vertices);
    }

    /** Tells that the shape's bounds changed: it is drawn anew. */
    public void refreshBounds() {
        onBoundsChanged();
        setDirty(true);
    }

    public boolean isBoundsValid() {
        return Bounds.isValid(getBounds());
    }

    /** The spacing the shape's thickness levels are apart: the extent of one level. */
    public double getBaseSpacing() {
        return Config4.MIN_SIZE;
    }

    // ---- editing state

    /** Which corner, edge or end of the shape the pointer hit. */
    public HitInfo getHitInfo() {
        return hitInfo;
    }

    /** The corner the shape turns about: the selected one. */
    public int getPivotIndex() {
        return getSelectedIndex();
    }

    /** Whether the placement of the shape is under way. */
    public boolean isBusy() {
        return stage > 0 && stage < STAGE_DONE;
    }

    public boolean isSelectedForEdit() {
        return isSelected() && isEditable();
    }

    /** Whether the edits of the shape keep its proportions. */
    public boolean isConstrained() {
        return constrained;
    }

    public void updateFlags(boolean constrained) {
        this.constrained = constrained;
    }

    /** Whether the first flag of the shape is set: its sides are checked against its corners. */
    public boolean isFlagSet() {
        return (getFlags() & 1L) != 0;
    }

    /** The shape was edited: it counts as modified and its listeners are told. */
    public void notifyEdited() {
        setModified(true);
        fireChange(Change.STRUCTURE_MODIFIED, false);
    }

    public void setLabelInternal(String label, boolean notify) {
        setLabel(label);
        if (notify) {
            setModified(true);
        }
    }

    /** The mode the shape is drawn and snapped in; with {@code drawn}, the mode it is drawn in. */
    public int getMode(boolean drawn) {
        return mode;
    }

    public int getMode() {
        return mode;
    }

    public int getRenderFlags() {
        return renderFlags;
    }

    /** The number of shapes selected with this one. */
    public int getSelectionCount() {
        return isSelected() ? 1 : 0;
    }

    /** The colour the shape is drawn with in the selection state. */
    public java.awt.Color getStateColor(SelectionState state) {
        return Element2.colorFor(state, "", getColor(), null, null);
    }

    /** Marks the corners of the shape. */
    public void paintHandles(Element2 ni, Graphics2D g2d) {
        if (vertices == null || ni == null) {
            return;
        }
        for (Point3f p : vertices) {
            TextRenderer.drawPoint(new Point3(p), 4, ni, g2d, getColor(), null, true, false, null);
        }
    }

    /** The stations of the shape's project. */
    public Catalog getCatalog() {
        return getConfig() != null ? getConfig().getCatalog() : null;
    }

    /** Whether the points the shape is fitted to are smoothed first. */
    public boolean isSmoothEnabled() {
        return Boolean.TRUE.equals(getAttribute("smooth"));
    }

    /** The record of the image the shape's plane was taken with; none is kept by default. */
    public RecordData getRecordData(int planeIndex) {
        Object record = getAttribute("record" + planeIndex);
        return record instanceof RecordData ? (RecordData) record : null;
    }

    // ---- texts

    public String getDescriptor() {
        return getShapeType() + " " + getLabel();
    }

    public String getKind() {
        return getShapeType();
    }

    public String getTooltip() {
        return getDescription();
    }

    public String getHelpText() {
        return "";
    }

    /** The value shown first for the shape: its label. */
    public String getPrimaryValue() {
        return getLabel();
    }

    /** The value shown second: its kind. */
    public String getSecondaryValue() {
        return getKind();
    }

    /** The value shown third: its size. */
    public String getTertiaryValue() {
        return getSizeLabel();
    }

    /** The stored text of the setting, or null. */
    public String findValue(String key) {
        Object value = config.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    // ---- properties

    /** The properties the shape shows: a copy of the given ones. */
    public PropertyMap populateProperties(String label, PropertyMap map) {
        return map != null ? new PropertyMap(map) : new PropertyMap();
    }

    /** The shape's settings, as a map of its own. */
    public PropertyMap getAttributes() {
        return new PropertyMap(config);
    }

    public Map<Property, String> getHandleNames() {
        return new java.util.LinkedHashMap<>();
    }

    public Map<Property, String> getFrameHandles() {
        return new java.util.LinkedHashMap<>();
    }

    public Stream<Property> getKeys() {
        return Stream.empty();
    }

    public Object getValue(Property key) {
        return getProperty(key);
    }

    public boolean setValue(Property key, Object value, boolean echo) {
        return setProperty(key, value, echo);
    }

    // ---- drawing helpers of the shape kinds

    /** The label the view with the tag shows the shape under. */
    public String labelFor(String tag) {
        return resolveLabel(tag);
    }

    /** Marks the shape as modified at the given time. */
    public void setModified(java.util.Date date) {
        setModified(date, true);
    }

    /**
     * Adds the rectangle of {@code width} by {@code height} around the origin of {@code frame} to the group: filled
     * when {@code showPlane}, see-through unless {@code fullOpacity}, its outline drawn wider while the shape is
     * highlighted or edited. Whether there was a frame to draw it in.
     */
    protected boolean addGeometry(BranchGroup bg, BaseElement baseFrame, BaseElement frame, double width, double height,
            double depth, double spanX, double spanY, double spanZ, Element2 ni, boolean showPlane, boolean fullOpacity,
            boolean show3D, boolean doApertures, int renderFlags, String label, boolean addLabel, boolean highlight,
            boolean selectedForEdit, int mode, java.awt.Color color, int pivotIndex, String type, int thicknessLevel) {
        if (frame == null || bg == null) {
            return false;
        }
        java.awt.Color c = color != null ? color : java.awt.Color.GRAY;
        List<Point3f> corners = new ArrayList<>();
        corners.add(new Point3f(frame.toWorld(-0.5 * width, -0.5 * height, 0)));
        corners.add(new Point3f(frame.toWorld(0.5 * width, -0.5 * height, 0)));
        corners.add(new Point3f(frame.toWorld(0.5 * width, 0.5 * height, 0)));
        corners.add(new Point3f(frame.toWorld(-0.5 * width, 0.5 * height, 0)));
        String name = addLabel ? label : "";
        if (showPlane) {
            java.awt.Color fill = fullOpacity ? c : new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), 96);
            ValueFactory.drawPolygon(bg, corners, fill, name, false, true, ni, false, !fullOpacity, type);
        }
        int lineWidth = highlight || selectedForEdit ? 3 : 1;
        for (int i = 0; i < 4; i++) {
            Point3f a = corners.get(i);
            Point3f b = corners.get((i + 1) % 4);
            ValueFactory.drawLine(bg, a.x, a.y, a.z, b.x, b.y, b.z, c, name, false, lineWidth, true, ni, false, false,
                    type);
        }
        return true;
    }

    /** Adds the quarter arc of the radius from the x to the y axis of the frame, about its origin, to the group. */
    protected void drawAngle(BranchGroup bg, Element2 ni, BaseElement frame, double radius, int level, String style,
            java.awt.Color color, boolean highlight, boolean selectedForEdit, String label) {
        if (frame == null || bg == null || radius <= 0) {
            return;
        }
        Point3f center = new Point3f(frame.getOrigin());
        geometry.Plane xAxis = frame.getPlaneX();
        geometry.Plane zAxis = frame.getPlaneZ();
        geometry.Plane middle = new geometry.Plane(new geometry.Vector3(frame.getAxisX().x + frame.getAxisY().x,
                frame.getAxisX().y + frame.getAxisY().y, frame.getAxisX().z + frame.getAxisY().z));
        Point3f[] arc = MeshBuilder.createArcPoints(center, false, middle, zAxis, (float) (Math.PI / 4), (float) radius,
                Math.max(8, 4 * level));
        if (arc == null || xAxis == null) {
            return;
        }
        int lineWidth = highlight || selectedForEdit ? 2 : 1;
        for (int i = 0; i + 1 < arc.length; i++) {
            ValueFactory.drawLine(bg, arc[i].x, arc[i].y, arc[i].z, arc[i + 1].x, arc[i + 1].y, arc[i + 1].z, color,
                    label, false, lineWidth, false, ni, false, false, style);
        }
    }

    /** Draws the segment between the two points over the view. */
    protected void drawSegment(Point3f a, Point3f b, BaseElement frame, Element2 ni, Graphics2D g2d, java.awt.Color color) {
        if (a == null || b == null || ni == null) {
            return;
        }
        TextRenderer.drawLine(new Point3(a), new Point3(b), 1, color, ni, g2d);
    }

    /**
     * Puts the sizes of the shape into the map, and for a placed frame how far its origin lies off the plane of the
     * base frame, under the keys of {@link PropertyKeys} (with the index when not negative).
     */
    protected void addProperties(PropertyMap pmap, int index, String type, BaseElement baseFrame, double width,
            double height, BaseElement frame, Config2 project) {
        pmap.put(PropertyKeys.buildKey("width", -1, index, false, false, false, false, false), width);
        pmap.put(PropertyKeys.buildKey("height", -1, index, false, false, false, false, false), height);
        if (frame != null && baseFrame != null) {
            Point3 origin = frame.getOrigin();
            pmap.put(PropertyKeys.buildKey("offset", -1, index, false, false, false, false, false),
                    baseFrame.signedDistance(origin.x, origin.y, origin.z));
        }
    }

    // ---- the shape as the source of the views' overlays and menus

    /** The record of the image of the shape's plane (see {@link #getRecordData}). */
    public RecordData getRecord(int index) {
        return getRecordData(index);
    }

    /** The frame of the shape's plane (see {@link #getFrame}). */
    public BaseElement getElement(int index) {
        return getFrame(index);
    }

    /** The name the overlays tell the shape by. */
    public String getSourceName() {
        return getName();
    }

    /** The frame the shape's points are given in: its project. */
    public ColorScale getColorScale() {
        return getConfig();
    }

    /** The distance of the point from the shape (see {@link #getDistanceTo}). */
    public double distanceAt(Point3 p, int index) {
        return p != null ? getDistanceTo(p, index) : Double.POSITIVE_INFINITY;
    }

    /** Whether the shape can be edited with the dimension tool as it is now. */
    public boolean canEdit() {
        return canEdit(DimensionDisplay.getInstance(), null);
    }

    /** Drops the shape's corners: it is placed anew. */
    public void clear() {
        vertices = null;
        useVertices = false;
        stage = 0;
        setModified(true);
        rebuildGeometry();
    }

    public void setVisibility(boolean visible, boolean notify) {
        setVisible(visible, notify);
    }

    /** The program context the shape was made in, else the running one. */
    public AppContext4 getAppContext() {
        return host != null ? host : AppContext4.getInstance();
    }
}
