package unnamed;

/**
 * Base class representing a processing result and its current state.
 *
 * <p>
 * Keeps track of the associated payload, processing mode, and state,
 * and provides a common contract for displaying status and identifying
 * the result type.
 */
public abstract class ResultBase {

    /** Result score */
    protected double score = -1;

    /** Associated payload (domain object). */
    protected Object payload;

    /** Current processing mode/stage. */
    protected DetectStage mode;

    /** Lifecycle state of the job producing this result. */
    protected JobState state;

    //region getters/setters
    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public DetectStage getMode() {
        return mode;
    }

    public void setMode(DetectStage _mode) {
        this.mode = _mode;
    }

    public JobState getState() {
        return state;
    }

    public void setState(JobState _state) {
        this.state = _state;
    }
    //endregion

    /**
     * Returns a human-readable summary of this result.
     *
     * @return descriptive string
     */
    public abstract String describe();

    /**
     * Returns the numeric kind/type of this result.
     *
     * @return kind identifier
     */
    public abstract int kindCode();
}
