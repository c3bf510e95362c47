package unnamed;

/**
 * How far a tree search goes: only the direct children, all descendants depth first, or up the ancestors.
 */
public enum Traversal {
    CHILD_DIRECT,
    DFS,
    ANCESTOR
}
