package unnamed;

/**
 * What dragging with the mouse does in a model view.
 */
public enum DragMode {
    TRANSLATE
}
