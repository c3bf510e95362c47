package unnamed;

/**
 * A job that reports its progress in steps: a header for the step in hand, the share done, and
 * whether it was cancelled.
 */
public interface ProgressTask extends ListItem {

	/** Shows the header of the step that the job is in. */
	default void setHeader(String header) {
		setStatus(header);
	}

	/** Whether the job was cancelled: it stops at its next step. */
	boolean isCancelled();

	/** Adds {@code delta} percent to the progress. */
	default void advance(float delta) {
		updateProgress(Math.min(100f, getProgressRatio() * 100f + delta));
	}

	/** Shows the closing message of the job. */
	default void finishWith(String message) {
		reportSuccess(message);
	}

	/** Marks the job as done: the progress is full. */
	default void complete() {
		updateProgress(100f);
	}
}
