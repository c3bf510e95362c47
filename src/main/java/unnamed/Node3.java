package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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
