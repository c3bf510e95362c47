package unnamed;

/**
 * Observes the tasks of a runner: their life cycle, and the changes of the items they work on.
 * Every method does nothing unless an observer needs it.
 */
public interface TaskObserver {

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
