package unnamed;

import java.util.EventListener;

/**
 * Listens to a {@link TaskRunner}: each event goes to {@link #onFailure} (as an {@link ErrorEvent}, the form the
 * runner's table hears it in), which hands it on to {@link #onTaskEvent}.
 */
public interface TaskListener extends EventListener {

	default void taskChanged(TaskEvent event) {
		onFailure(event instanceof ErrorEvent ? (ErrorEvent) event : new ErrorEvent(event.getData(), "", false));
	}

	default void onTaskEvent(TaskEvent event) {
	}

	default void onFailure(ErrorEvent event) {
		onTaskEvent(event);
	}
}
