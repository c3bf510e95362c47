/*
 * Combines child shapes into one that contains a point or includes bounds when any child does.
 * classify returns INCLUDED as soon as one child is INCLUDED, otherwise PARTIALLY if any child
 * was, else EXCLUDED. contains stops at the first containing child, and distance takes the minimum
 * child distance. Signed distance and the transform, update and position methods throw
 * UnsupportedOperationException.
 */
package unnamed;

import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

/**
 * Represents a union of multiple {@link Identifiable} primitives.
 * A point is considered inside the union if it is inside at least one of the child elements.
 * Supports boundary queries and approximate distance computation.
 *
 */
public class Union implements Identifiable {

    private Identifiable[] children;

    public Identifiable[] getChildren() {
        return children;
    }

    /**
     * The varargs array is stored as given, so a call with no arguments makes a union that
     * contains nothing.
     */
    public Union(Identifiable... elements) {
        this.children = elements;
    }

    /**
     * Classify the given bounds w.r.t this shape.
     */
    @Override
    public Containment classify(Bounds b) {
        // Starting from EXCLUDED makes an empty union classify any bounds as EXCLUDED; children
        // giving EXCLUDED then PARTIALLY yield PARTIALLY.
        Containment r = Containment.EXCLUDED;
        for (Identifiable p : children) {
            Containment r2 = p.classify(b);
            if (r2 == Containment.INCLUDED) {
                return Containment.INCLUDED;
            }
            if (r2 == Containment.PARTIALLY) {
                r = Containment.PARTIALLY;
            }
        }
        return r;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        for (Identifiable p : children) {
            if (p.contains(x, y, z)) {
                return true;
            }
        }
        // Reached only when no child contains the point, including when there are no children.
        return false;
    }

    @Override
    public double signedDistance(double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double distance(double x, double y, double z) {
        // With no children this stays positive infinity; child distances 3.0 and 1.5 give 1.5.
        double distance = Double.POSITIVE_INFINITY;
        for (Identifiable p : children) {
            double d = p.distance(x, y, z);
            if (d < distance) {
                distance = d;
            }
        }
        return distance;
    }

    @Override
    public Transform getTransform() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTransform(Transform transform) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Transform createTransform(Transform2 base, TransformContext context, boolean first, boolean second, boolean third, boolean fourth) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean update(float x, float y, float z, boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Point3f getPosition() {
        throw new UnsupportedOperationException();
    }
}
