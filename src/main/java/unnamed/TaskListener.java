package unnamed;

import java.util.EventListener;

/**
 * Listens to a {@link TaskRunner}: failures go to {@link #onFailure}, other events to {@link #onTaskEvent}.
 */
public interface TaskListener extends EventListener {

	default void taskChanged(TaskEvent event) {
		if (event instanceof ErrorEvent) {
			onFailure((ErrorEvent) event);
		} else {
			onTaskEvent(event);
		}
	}

	default void onTaskEvent(TaskEvent event) {
	}

	default void onFailure(ErrorEvent event) {
		onTaskEvent(event);
	}
}
