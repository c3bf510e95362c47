package unnamed;

/**
 * Observes the tasks of a runner: their life cycle, and, as a listener of each task, the changes
 * of the task's row. Every method does nothing unless an observer needs it; the task's
 * notifications hand on to the row methods.
 */
public interface TaskObserver extends ItemListener2 {

	@Override
	default void onProgress(ChangeEvent5 event) {
		onItemChanged(event);
	}

	@Override
	default void onUpdated(ChangeEvent5 event) {
		onItemUpdated(event);
	}

	@Override
	default void onNameChanged(ChangeEvent5 event) {
		onItemRemoved(event);
	}

	@Override
	default void onPaused(ChangeEvent5 event) {
		onItemRetried(event);
	}

	@Override
	default void onResumed(ChangeEvent5 event) {
		onItemStarted(event);
	}

	@Override
	default void onCancelled(ChangeEvent5 event) {
		onItemCancelled(event);
	}

	@Override
	default void onFinished(ChangeEvent5 event) {
		onItemFinished(event);
	}

	default void onCreate(TaskContext context) {
	}

	default void onBegin(TaskContext context) {
	}

	default void onPause(TaskContext context) {
	}

	default void onResume(TaskContext context) {
	}

	default void onComplete(TaskContext context) {
	}

	default void onCancel(TaskContext context) {
	}

	default void onStop(TaskContext context) {
	}

	default void onItemChanged(ChangeEvent5 event) {
	}

	default void onItemRemoved(ChangeEvent5 event) {
	}

	default void onItemUpdated(ChangeEvent5 event) {
	}

	default void onItemCancelled(ChangeEvent5 event) {
	}

	default void onItemStarted(ChangeEvent5 event) {
	}

	default void onItemFinished(ChangeEvent5 event) {
	}

	default void onItemRetried(ChangeEvent5 event) {
	}
}
