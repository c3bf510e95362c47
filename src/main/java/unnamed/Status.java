package unnamed;

/**
 * The result of an occlusion computation run.
 */
public enum Status {
    SUCCESS,
    UNPREPARED,
    BUSY,
    CREATE_BUFFERS
}
