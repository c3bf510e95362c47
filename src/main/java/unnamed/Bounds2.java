package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A cell of a spatial tree: the points that fall into it and its child cells.
 */
public class Bounds2 extends Association {
    private final List<Bounds2> children = new ArrayList<>();

    public Bounds2(List<? extends ColoredPoint> points) {
        super(points);
    }

    public List<Bounds2> getChildren() {
        return children;
    }

    /** @return the number of levels below this cell, 0 for a leaf */
    public int maxDepth() {
        int depth = 0;
        for (Bounds2 child : children) {
            depth = Math.max(depth, child.maxDepth() + 1);
        }
        return depth;
    }

    /** @return a walk over this cell and the cells below it */
    public Traversal traversal() {
        return new Traversal(this);
    }

    /** A walk over the cells of a tree. */
    public static class Traversal {
        private final Bounds2 start;

        Traversal(Bounds2 start) {
            this.start = start;
        }

        /**
         * Hands the cells down to the given depth to the visitor, until it answers false.
         *
         * @param leavesOnly true to hand on only the cells without children
         * @return false when the visitor stopped the walk
         */
        public boolean traverse(TraversalOrder order, Predicate<Bounds2> visitor, int maxDepth, boolean leavesOnly) {
            return visit(start, visitor, maxDepth, leavesOnly);
        }

        private static boolean visit(Bounds2 cell, Predicate<Bounds2> visitor, int depth, boolean leavesOnly) {
            if ((!leavesOnly || cell.children.isEmpty()) && !visitor.test(cell)) {
                return false;
            }
            if (depth > 0) {
                for (Bounds2 child : cell.children) {
                    if (!visit(child, visitor, depth - 1, leavesOnly)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
