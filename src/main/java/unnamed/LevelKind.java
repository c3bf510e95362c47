package unnamed;

/**
 * The key of the level an item lies on.
 */
public enum LevelKind implements Property {
    LEVEL
}
