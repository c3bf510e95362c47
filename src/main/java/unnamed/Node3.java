package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import geometry.Point3;

/**
 * A node of a scene octree: its bounds and level, the items stored in it, and up to eight
 * children, one per octant.
 */
public abstract class Node3 {
    protected final Bounds bounds;
    protected int level;
    protected Node3 parent;
    protected final Node3[] children = new Node3[8];
    protected final List<Object> entries = new ArrayList<>();
    protected SceneTree tree;
    protected boolean visible = true;

    protected Node3(Bounds bounds) {
        this.bounds = bounds;
    }

    /** The shared node pool of the scene views. */
    public static ObservableNode[] getNodes() {
        return ObservableNode.getPool();
    }

    /**
     * The octants (0 to 7; bit 0 for the upper x half, bit 1 for y, bit 2 for z) that lead from the
     * root with the given bounds down to the node of the given depth that holds the point; the
     * first entry stands for the root itself. Null when the point lies outside the bounds.
     */
    public static List<Integer> pathOf(double x, double y, double z, Bounds rootBounds, int depth) {
        Point3 min = rootBounds.getMin();
        Point3 max = rootBounds.getMax();
        if (x < min.x || y < min.y || z < min.z || x > max.x || y > max.y || z > max.z) {
            return null;
        }
        List<Integer> path = new ArrayList<>();
        path.add(0);
        for (int i = 0; i < depth; i++) {
            double mx = 0.5 * (min.x + max.x), my = 0.5 * (min.y + max.y), mz = 0.5 * (min.z + max.z);
            int octant = (x >= mx ? 1 : 0) | (y >= my ? 2 : 0) | (z >= mz ? 4 : 0);
            path.add(octant);
            min = new Point3((octant & 1) != 0 ? mx : min.x, (octant & 2) != 0 ? my : min.y, (octant & 4) != 0 ? mz : min.z);
            max = new Point3((octant & 1) != 0 ? max.x : mx, (octant & 2) != 0 ? max.y : my, (octant & 4) != 0 ? max.z : mz);
        }
        return path;
    }

    public void setParent(Node3 parent) {
        this.parent = parent;
    }

    public Bounds getBounds() {
        return bounds;
    }

    /** Depth of the node: 0 for the root. */
    public int getLevel() {
        return level;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTree(SceneTree tree) {
        this.tree = tree;
    }

    /** The weight of the node: the number of items in it and below it. */
    public int getWeight() {
        int weight = entries.size();
        for (Node3 child : children) {
            if (child != null) {
                weight += child.getWeight();
            }
        }
        return weight;
    }

    public void forEachEntry(Consumer<Object> action) {
        entries.forEach(action);
    }

    public void forEachChild(Consumer<Node3> action) {
        for (Node3 child : children) {
            action.accept(child);
        }
    }
}
