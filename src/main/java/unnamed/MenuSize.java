package unnamed;

/**
 * The size class of a popup menu; one menu of each size is shown at a time.
 */
public enum MenuSize {
    SMALL,
    MEDIUM,
    LARGE
}
