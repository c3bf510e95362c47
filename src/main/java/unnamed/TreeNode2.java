package unnamed;

import geometry.Point3;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A node of the octree a {@link ContentSource} keeps (a {@link VoxelGrid}'s cells, or a
 * {@link ContentPart}'s content): its octant within its parent, its depth, its children and, in a
 * leaf, the grid cells that fall into it by key.
 */
public class TreeNode2 extends Node3 {

    private ContentSource source;
    private byte octant;
    private final Map<String, Cell> cells = new HashMap<>();

    public TreeNode2(Bounds bounds) {
        super(bounds);
    }

    /** Makes plain nodes for the given bounds. */
    public static Function<Bounds, TreeNode2> defaultFactory() {
        return TreeNode2::new;
    }

    public void setSource(ContentSource source) {
        this.source = source;
    }

    public void setOctant(byte octant) {
        this.octant = octant;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    /** The depth of the node below the root. */
    public int getDepth() {
        return level;
    }

    /** Drops the node's children, cells and items. */
    public void reset() {
        for (int i = 0; i < children.length; i++) {
            children[i] = null;
        }
        cells.clear();
        entries.clear();
    }

    /** Sets the parent, depth and octant of every node below this one again. */
    public void refresh() {
        for (int i = 0; i < children.length; i++) {
            Node3 child = children[i];
            if (child == null) {
                continue;
            }
            child.setParent(this);
            child.level = level + 1;
            if (child instanceof TreeNode2) {
                TreeNode2 node = (TreeNode2) child;
                node.octant = (byte) i;
                node.refresh();
            }
        }
    }

    public Node3 getChild(int octant) {
        return children[octant];
    }

    /** Puts the node under this one in the octant. */
    public void setChild(byte octant, Node3 child) {
        children[octant] = child;
        if (child != null) {
            child.setParent(this);
            child.level = level + 1;
            if (child instanceof TreeNode2) {
                ((TreeNode2) child).octant = octant;
            }
        }
    }

    /** The bounds of the octant (bit 0 for the upper x half, bit 1 for y, bit 2 for z). */
    public Bounds childBounds(int octant) {
        Point3 min = bounds.getMin();
        Point3 max = bounds.getMax();
        double mx = 0.5 * (min.x + max.x), my = 0.5 * (min.y + max.y), mz = 0.5 * (min.z + max.z);
        Bounds child = new Bounds();
        child.extend((octant & 1) != 0 ? mx : min.x, (octant & 2) != 0 ? my : min.y, (octant & 4) != 0 ? mz : min.z);
        child.extend((octant & 1) != 0 ? max.x : mx, (octant & 2) != 0 ? max.y : my, (octant & 4) != 0 ? max.z : mz);
        return child;
    }

    /** Adds this node and every node below it whose bounds meet the constraint's solid. */
    public void collect(Constraint constraint, java.util.Set<Node3> nodes) {
        if (!Bounds.isValid(bounds) || !constraint.intersects(bounds, constraint.getContext())) {
            return;
        }
        nodes.add(this);
        for (Node3 child : children) {
            if (child instanceof TreeNode2) {
                ((TreeNode2) child).collect(constraint, nodes);
            } else if (child != null && Bounds.isValid(child.getBounds())
                    && constraint.intersects(child.getBounds(), constraint.getContext())) {
                nodes.add(child);
            }
        }
    }

    public void addCell(Cell cell) {
        cells.put(cell.getKey(), cell);
    }

    /** The grid cells in the node, by key. */
    public Map<String, Cell> getChildren() {
        return cells;
    }
}
