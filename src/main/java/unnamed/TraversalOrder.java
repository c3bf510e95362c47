package unnamed;

/** The order in which a tree of {@link Bounds2} nodes is walked. */
public enum TraversalOrder {
    /** A node, then the whole subtree of each of its children in turn. */
    DEPTH_FIRST
}
