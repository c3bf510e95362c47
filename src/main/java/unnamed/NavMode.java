package unnamed;

/**
 * The tools a view's navigation bar can show, in the order a view lists them.
 */
public enum NavMode {
    MOVE_AROUND,
    MOVE_LEGACY,
    FLY_WALK,
    HUMAN_HEIGHT,
    PROJECTION_CAMERA,
    RESET_VIEW,
    SEPARATOR,
    DISPLAY_POINT_CLOUD,
    DISPLAY_STATIONS,
    DISPLAY_AUTOLOAD,
    LOCALIZE_ON_2D,
    SCREENSHOT,
    SWITCH_STATIONS,
    ZOOM,
    FOREIGN_STATIONS
}
