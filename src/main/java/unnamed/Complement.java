package unnamed;

import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

/**
 * Represents the logical complement ("NOT") of an {@link Identifiable} shape.
 * This class inverts containment logic and distance metrics.
 *
 */
public class Complement implements Identifiable {

    private Identifiable operand;

    public Identifiable getOperand() {
        return operand;
    }

    public Complement(Identifiable p) {
        this.operand = p;
    }

    /**
     * A point is inside the complement if it is NOT inside the operand.
     */
    @Override
    public boolean contains(double x, double y, double z) {
        return !operand.contains(x, y, z);
    }

    /**
     * The signed distance is inverted: inside becomes outside, and outside becomes inside.
     */
    @Override
    public double signedDistance(double x, double y, double z) {
        return -operand.signedDistance(x, y, z);
    }

    /**
     * The negated signed distance of the operand, clamped to be non-negative:
     * zero outside the operand, the depth inside it.
     */
    @Override
    public double outsideDistance(double x, double y, double z) {
        return CollectionUtils.clamp(-operand.signedDistance(x, y, z), 0.0, Double.POSITIVE_INFINITY);
    }

    /**
     * Generic distance is the same as the outside distance.
     */
    @Override
    public double distance(double x, double y, double z) {
        return outsideDistance(x, y, z);
    }

    /**
     * Returns the inverse classification of the operand's classify result.
     */
    @Override
    public Containment classify(Bounds b) {
        Containment r = operand.classify(b);
        if (r == Containment.INCLUDED) {
            return Containment.EXCLUDED;
        }
        if (r == Containment.EXCLUDED) {
            return Containment.INCLUDED;
        }
        return Containment.PARTIALLY;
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
