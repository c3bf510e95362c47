package unnamed;

/**
 * The kinds of events that the 3-D views hand to tools, editors and observers: any pointer event, a click,
 * a hover over a pick, and a change of the selection or of the hovered object.
 */
public enum EventType2 implements Property {
    MOUSE_ANY,
    MOUSE_CLICK,
    MOUSE_HOVER,
    SELECTION,
    HOVER
}
