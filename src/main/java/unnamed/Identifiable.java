package unnamed;

import java.util.function.Predicate;

import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

/**
 * A solid that selections are made of: it tells which points and boxes it holds, how far points are from it, and
 * where it is placed. As a predicate it holds the points that lie in it.
 */
public interface Identifiable extends Predicate<ColoredPoint> {

    /** How the box lies against this solid. */
    Containment classify(Bounds b);

    boolean contains(double x, double y, double z);

    /** The distance to the surface: negative inside, positive outside. */
    double signedDistance(double x, double y, double z);

    double distance(double x, double y, double z);

    /** The depth of the point inside this solid, zero outside. */
    default double outsideDistance(double x, double y, double z) {
        return Math.max(0.0, -signedDistance(x, y, z));
    }

    Point3f getPosition();

    Transform getTransform();

    void setTransform(Transform transform);

    Transform createTransform(Transform2 base, TransformContext context, boolean first, boolean second, boolean third,
                              boolean fourth);

    boolean update(float x, float y, float z, boolean flag);

    @Override
    default boolean test(ColoredPoint point) {
        return point != null && contains(point.getPreciseX(), point.getPreciseY(), point.getPreciseZ());
    }

    /** Whether the box lies wholly in this solid; {@code context} is the project the box is given in. */
    default boolean matchesBounds(Bounds bounds, Project context) {
        return classify(bounds) == Containment.INCLUDED;
    }

    /** Whether the box and this solid share some space. */
    default boolean intersectsBounds(Bounds bounds, Project context) {
        return classify(bounds) != Containment.EXCLUDED;
    }

    default boolean containsCoords(double x, double y, double z, Project context) {
        return contains(x, y, z);
    }
}
