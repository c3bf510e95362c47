package unnamed;

/**
 * The state of an item selection manager: not started, starting, started without an application to work in, or
 * ready.
 */
public enum ViewState2 {
    UNACTIVATED,
    IN_PROGRESS,
    NOAPPSTATE,
    READY
}
