package unnamed;

/**
 * The state of a scheduled update job: still wanted, replaced by a newer one, or interrupted.
 */
public enum JobState2 {
    JOB_ALIVE,
    JOB_CANCELLED,
    JOB_INTERRUPTED
}
