package unnamed;

/**
 * How a value can be used in a form: changed, only read, greyed out or not shown.
 */
public enum AccessMode {
    ENABLED,
    READ_ONLY,
    DISABLED,
    HIDDEN
}
