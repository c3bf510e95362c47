package unnamed;

import annotations.Nullable;
import geometry.Point2;
import geometry.Point3;
import geometry.Tuple3;

import java.util.Comparator;
import java.util.List;

/**
 * A point picked in a 3-D view, with the kind of pointer event that picked it; tools take it as a
 * parameter.
 */
public class OctreeItem implements Item {

    /** The kind of pointer event that picked the point. */
    public final EventType2 type;
    protected final @Nullable Tuple3 point;
    /** The scene point a canvas pick hit, when the pick came from the canvas. */
    private @Nullable Candidate cell;
    /** What was hit, and in which role. */
    private @Nullable Object item;
    private @Nullable EventKind kind;
    /** The user data of the scene-graph node that was hit. */
    public @Nullable Object userData;
    /** The pixel of the panorama that was picked, when the pick came from a panorama. */
    public @Nullable Point2 imagePoint;
    /** A tag the scene put on what was hit. */
    public @Nullable Object tag;
    private double startValue;
    private double endValue;
    private static @Nullable String[] strings;

    public OctreeItem(@Nullable Tuple3 point, EventType2 type) {
        this.point = point;
        this.type = type;
    }

    public OctreeItem(OctreeItem other) {
        this(other.point, other.type);
        cell = other.cell;
        item = other.item;
        kind = other.kind;
        userData = other.userData;
    }

    /** The pick that ended the given path: its last point, and its last node as what was hit. */
    public OctreeItem(PickPathImpl path) {
        this(path.getLastPoint(), null);
        if (path.getLastNode() != null) {
            setOwner(path.getLastNode(), EventKind.ITEM);
        }
    }

    /** The given pick, placed where the path ended. */
    public OctreeItem(OctreeItem pick, PickPathImpl path) {
        this(path.getLastPoint(), pick.type);
        item = pick.item;
        kind = pick.kind;
        userData = pick.userData;
    }

    /** A pick of the canvas at the given scene point. */
    public OctreeItem(Candidate cell) {
        this(new Point3(cell.getPreciseX(), cell.getPreciseY(), cell.getPreciseZ()), null);
        this.cell = cell;
    }

    public static @Nullable String[] getStrings() {
        return strings;
    }

    public static void setStrings(@Nullable String[] strings) {
        OctreeItem.strings = strings;
    }

    /** Sorts the picks by their distance from the given point, the ones without a position last. */
    public static void sortByDistance(List<OctreeItem> items, Point2 origin) {
        items.sort(Comparator.comparingDouble(i -> {
            Point2 position = i.getPosition();
            return position == null ? Double.POSITIVE_INFINITY : position.distance(origin);
        }));
    }

    /** Makes the given object what this pick hit, in the given role. */
    public void setOwner(Object item, EventKind kind) {
        this.item = item;
        this.kind = kind;
    }

    public @Nullable Object getItem() {
        return item;
    }

    /** @return the model node that was hit, or null when the pick hit none */
    public @Nullable Node2 getNode() {
        return item instanceof Node2 ? (Node2) item : null;
    }

    /** Sets the stretch of the ray, from its origin, that the pick lies on. */
    public void setRange(double start, double end) {
        startValue = start;
        endValue = end;
    }

    public double getStartValue() {
        return startValue;
    }

    public double getEndValue() {
        return endValue;
    }

    public @Nullable EventKind getKind() {
        return kind;
    }

    /** @return the scene point that was hit, or null when none was picked */
    public @Nullable Candidate getCell() {
        if (cell == null && point != null) cell = new Candidate(point.getX(), point.getY(), point.getZ());
        return cell;
    }

    /** @return the picked point, or null when none was picked */
    public @Nullable Point2 getPosition() {
        Candidate hit = getCell();
        return hit == null ? null : new Point2(hit.getPreciseX(), hit.getPreciseY(), hit.getPreciseZ());
    }

    /** @return the scene point that was hit, as {@link #getCell()} */
    public @Nullable Candidate getHit() {
        return getCell();
    }

    /** @return the picked point, or null when none was picked */
    public @Nullable Point3 getPoint() {
        return point == null ? null : new Point3(point.getX(), point.getY(), point.getZ());
    }

    /** @return where the pick lies, as it was given */
    public @Nullable Object getLocation() {
        return point;
    }
}
