package unnamed;

import java.util.EventListener;

/**
 * Listens for frame events.
 */
public interface FrameListener extends EventListener {

	/**
	 * Called whenever an {@link Event2} is fired.
	 *
	 * @param e the fired event
	 */
	void onEvent(Event2 e);
}
