package unnamed;

/**
 * An item that reports a job's progress; the name most of the job code uses for an {@link ItemReport}.
 */
public interface ListItem extends ItemReport {

	/** Shows the name of the entry the job works on now. */
	default void setCurrentName(String text) {
		info(text);
	}

	/** Writes a line to the job's log. */
	default void log(String text) {
		info(text);
	}

	/** Shows the state the job is in. */
	default void setStatus(String text) {
		info(text);
	}

	/** Tells that a step of the job succeeded. */
	default void reportSuccess(String text) {
		info(text);
	}

	/** Shows a message of the job. */
	default void showMessage(String text) {
		info(text);
	}

	/** Shows an error of the job. */
	default void showError(String text) {
		error(text);
	}

	/** Ends the job: its progress is full. */
	default void finish() {
		updateProgress(100f);
	}

	/** Ends the job with a last message. */
	default void finish(String text) {
		info(text);
		finish();
	}

	/** A report for a part of the job: its progress and messages go to {@code sink}, its errors to this report. */
	default ListItem derive(java.util.function.BiConsumer<Float, String> sink) {
		ListItem parent = this;
		return new ListItem() {
			@Override
			public void accept(Float percent, String text) {
				sink.accept(percent, text);
			}

			@Override
			public void error(String text) {
				parent.error(text);
			}
		};
	}

	/** Ends the job as failed, telling why. */
	default void fail(String text) {
		error(text);
	}

	/** Tells that a step of the job failed. */
	default void reportFailure(String text) {
		error(text);
	}

	/** Shows the job as running, or as over: an item that is no longer active is finished. */
	default void setActive(boolean active) {
		if (!active) {
			finish();
		}
	}
}
