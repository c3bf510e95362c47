package unnamed;

/**
 * The state of a tool's run, as its hint shows it: done, done with a warning, failed, aborted,
 * waiting for the next parameter, running, or nothing to show.
 */
public enum Converter {
    SUCCESS,
    WARN,
    FAILED,
    ABORT,
    NORMAL,
    IN_PROGRESS,
    SILENT
}
