package unnamed;

/**
 * The outcome of one parse step of a script: taken, failed, not this step's business, or to be
 * parsed again inside a nested block.
 */
public enum ParseResult {
    SUCCESS,
    FAILED,
    UNHANDLED,
    STEP_IN
}
