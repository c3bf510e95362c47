package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point2;

/**
 * The way a pick went through the scene: the nodes it hit and the points it hit them at, in order.
 */
public class PickPathImpl {

    private final List<Node2> nodes = new ArrayList<>();
    private final List<Point2> points = new ArrayList<>();

    public void add(Node2 node) {
        if (node != null) {
            nodes.add(node);
        }
    }

    public void add(Point2 point) {
        if (point != null) {
            points.add(point);
        }
    }

    /** @return the node hit last, or null */
    public Node2 getLastNode() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    /** @return the point hit last, or null */
    public Point2 getLastPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }
}
