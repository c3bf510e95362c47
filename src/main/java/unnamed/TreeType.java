package unnamed;

/**
 * The kinds of item groups shown in the project tree: autoloaded items, point clouds and levels.
 */
public enum TreeType {
    AUTOLOAD,
    POINT_CLOUD,
    LEVEL
}
