package unnamed;

/**
 * The outcome of adding a node or value to a tree: added, left out because it was there already, or refused.
 */
public enum AddResult {
    SUCCESS,
    SKIP,
    FAIL
}
