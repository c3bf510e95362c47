package unnamed;

import java.util.EventListener;

/**
 * Follows the run of a progress worker. Every method does nothing unless a
 * listener overrides it.
 */
public interface ItemListener2 extends EventListener {

	default void onProgress(ChangeEvent5 event) {
	}

	default void onUpdated(ChangeEvent5 event) {
	}

	default void onNameChanged(ChangeEvent5 event) {
	}

	default void onPaused(ChangeEvent5 event) {
	}

	default void onResumed(ChangeEvent5 event) {
	}

	default void onCancelled(ChangeEvent5 event) {
	}

	default void onFinished(ChangeEvent5 event) {
	}
}
