package unnamed;

/**
 * How an item is shown with respect to the selection: not selected, under the mouse, selected, or with one of its
 * vertices selected.
 */
public enum SelectionState {
    UNSELECTED,
    HOVERED,
    SELECTED,
    SELECTED_VERTEX
}
