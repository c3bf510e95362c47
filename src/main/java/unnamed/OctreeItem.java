package unnamed;

import annotations.Nullable;
import geometry.Point3;
import geometry.Tuple3;

/**
 * A point picked in a 3-D view, with the kind of pointer event that picked it; tools take it as a
 * parameter.
 */
public class OctreeItem implements Item {

    /** The kind of pointer event that picked the point. */
    public final EventType2 type;
    protected final @Nullable Tuple3 point;

    public OctreeItem(@Nullable Tuple3 point, EventType2 type) {
        this.point = point;
        this.type = type;
    }

    public OctreeItem(OctreeItem other) {
        this(other.point, other.type);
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
