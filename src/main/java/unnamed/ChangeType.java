package unnamed;

/**
 * How an item of a selection changes: added (or added only if absent), toggled, modified, removed or deleted.
 */
public enum ChangeType {
    ADD,
    WEAK_ADD,
    TOGGLE,
    MODIFY,
    REMOVE,
    DELETE
}
