package unnamed;

import geometry.Transform;
import geometry.Transform2;
import geometry.Point3f;

/** A model node seen as a solid, so that it can limit a point search like any other {@link Identifiable}. */
public class NodeSolid implements Identifiable {

    private final Node2 node;

    public NodeSolid(Node2 node) {
        this.node = node;
    }

    public Node2 getNode() {
        return node;
    }

    /** Outside when the node's bounds miss the box, inside when the node holds all its corners, else partly. */
    @Override
    public Containment classify(Bounds b) {
        Bounds own = node.getBounds();
        if (own == null || !own.intersects(b)) {
            return Containment.EXCLUDED;
        }
        for (Point3f corner : b.corners(false)) {
            if (!contains(corner.x, corner.y, corner.z)) {
                return Containment.PARTIALLY;
            }
        }
        return Containment.INCLUDED;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        return node.contains(x, y, z) || node.containsPoint(x, y, z);
    }

    @Override
    public double signedDistance(double x, double y, double z) {
        return node.signedDistance(x, y, z);
    }

    @Override
    public double distance(double x, double y, double z) {
        return node.distanceTo(x, y, z);
    }

    @Override
    public Point3f getPosition() {
        return node.getPosition();
    }

    @Override
    public Transform getTransform() {
        return new Transform(node.getTransform());
    }

    @Override
    public void setTransform(Transform transform) {
        node.setTransform(new Transform2(transform));
    }

    @Override
    public Transform createTransform(Transform2 base, TransformContext context, boolean first, boolean second,
            boolean third, boolean fourth) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean update(float x, float y, float z, boolean flag) {
        throw new UnsupportedOperationException();
    }
}
