package unnamed;

/**
 * The directions a view can be turned to from the navigation bar, and its fly and walk navigation modes.
 */
public enum ViewMode2 {
    FRONT,
    RIGHT,
    BACK,
    LEFT,
    UP,
    DOWN,
    LEFT_45,
    RIGHT_45,
    BIRDS_EYE,
    FLY,
    WALK
}
