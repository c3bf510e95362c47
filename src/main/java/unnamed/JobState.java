package unnamed;

/**
 * State of a detection job.
 */
public enum JobState {
    PENDING,
    ONGOING,
    DONE_SUCCESS,
    DONE_FAIL,
    ABORT
}
