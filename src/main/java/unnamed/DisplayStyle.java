package unnamed;

/**
 * How a point-of-view window shows its image.
 */
public enum DisplayStyle {
    DEFAULT
}
