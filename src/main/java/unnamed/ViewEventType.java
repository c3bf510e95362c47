package unnamed;

/**
 * What changed in a view of the model: the selection, the item under the pointer or the view itself.
 */
public enum ViewEventType {
    SELECTION_CHANGED,
    HOVER_CHANGED,
    VIEW_CHANGED,
    UNDEFINED
}
