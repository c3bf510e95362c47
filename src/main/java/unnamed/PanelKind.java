package unnamed;

/**
 * The kinds of panels a window can dock; their names identify the panels in saved layouts.
 */
public enum PanelKind {
    POV
}
