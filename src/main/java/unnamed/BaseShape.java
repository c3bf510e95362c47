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

    /** A capability asked with {@link #supports(byte)}: the shape can be edited. */
    public static final byte CAN_EDIT = 1;

    /** A capability asked with {@link #supports(byte)}: the shape can be selected. */
    public static final byte CAN_SELECT = 2;

    protected BaseShape() {
        super();
    }

    protected BaseShape(AppContext4 context, Config2 config) {
        super(context, config);
    }

    public abstract BaseElement getFrame(int index);
    public abstract void load(Candidate2 dd);
    public abstract void recalculate();
    public abstract PropertyMap collectProperties();
    public abstract int getValidity();
    public abstract void fitToFrame(BaseElement frame, double wPitch, double vPitch, SecondaryCandidate candidate);
    public abstract boolean canEdit(DimensionDisplay tool, Element2 ni);
    public abstract boolean handleClick(boolean pressed, Element2 ni, PointerEvent ey, int sx, int sy, Point3 WP, boolean ctrlPossible, boolean shiftPossible);
    public abstract void rebuildGeometry();
    public abstract void addToScene(BranchGroup bg, Element2 ni, SceneOptions option);
    public abstract void addOverlays(BranchGroup bg, Element2 ni, int extent, int techFilter);
    public abstract void paintSelection(Element2 ni, Graphics2D g2d);
    public abstract void paintOverlay(Element2 ni, Graphics2D g2d, int x, int y);
    public abstract List<String> getInfoLines();
    public abstract void readState(List<String> stateStrings, Catalog mapping);
    public abstract int getTypeId();
    public abstract double getDistance(double relX, double relY, double relZ);
    public abstract double getDistanceFromSurface(double relX, double relY, double relZ);
    public abstract Bounds getBounds();
    public abstract List<Point3> getVertices(Point3 origin);
    public abstract ArrayList<String> getSnapTargets(int level, Candidate2 additionalCandidate);
    public abstract boolean hasChanged(PropertyMap dbCache);
    public abstract String resolveLabel(String tag);
    public abstract String getLabel();
    public abstract PropertyMap populateProperties(int valueCode, String attribute, Candidate2 additionalCandidate);
    public abstract boolean allowsRemoval(String type);
    public abstract int getValidityCode();
    public abstract String getDescriptor();
    public abstract void export(SceneExporter z, Transform global);
    public abstract Object getProperty(String key);
    public abstract String getPropertyString(String key);
    public abstract String getType();
    public abstract PropertyMap populateProperties(String label, PropertyMap map);
    public abstract boolean computeFit();
    public abstract int getIndexAt(int x, int y, Element2 ni, Point3 P, double threshold);
    public abstract int getNearestIndex(int x, int y, Element2 ni, Point3 P, double threshold);
    public abstract boolean supportsRotation();
    public abstract void dispose();
    public abstract PropertyMap getAttributes();
    public abstract float getThickness();
    public abstract boolean isTransformable(TransformMode mode, int extent);
    public abstract Point3f[] getHandlePoints(int index, boolean isWorldPoint);
    public abstract ArrayList<Point3f> getHandleList(int index, boolean isWorldPoint);
    public abstract void applyTransform(ToolState mr, Transform yt);
    public abstract boolean hasFrame();
    public abstract BaseElement getBaseFrame();
    public abstract void writeState(@NotNull2 StateWriter options);
    public abstract boolean readStateFrom(DataInputStream dio, String title, String orMode);
    public abstract double getDistanceTo(Point3 p, int style);
    public abstract Map<Property, String> getHandleNames();
    public abstract Map<Property, String> getFrameHandles();
    public abstract boolean buildFromImage();
    public abstract String getSizeLabel();
    public abstract String getOrientationLabel();
    public abstract Stream<Property> getKeys();
    public abstract Object getValue(Property key);
    public abstract boolean setValue(Property key, Object value, boolean echo);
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
}
