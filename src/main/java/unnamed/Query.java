package unnamed;

import java.util.Set;

import geometry.Point3;
import geometry.Vector3;

/**
 * An item that a spatial query over the scene tree can find: its name and kind, its extent,
 * and the handles that can be grabbed on it.
 */
public interface Query {
    String getName();

    EventKind getKind();

    /** The item's extent. */
    Bounds getTopology();

    /** A copy of the extent that the caller may change. */
    Bounds getTopologyCopy();

    Set<Node3> getHandles();

    /** The handle within {@code radius} of the ray from {@code position}, or null. */
    GeometryRenderer findHandle(Point3 position, Vector3 orientation, double radius);
}
