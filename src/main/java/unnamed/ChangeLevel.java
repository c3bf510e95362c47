package unnamed;

/**
 * How far a model change reaches: the begin, a step, the end or the abort of a change made over time;
 * UNKNOWN until the one who fires it tells.
 */
public enum ChangeLevel {
    UNKNOWN,
    BEGIN,
    MIDDLE,
    END,
    ABORT
}
