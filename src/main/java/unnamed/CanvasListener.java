package unnamed;

import java.util.EventListener;

/**
 * Is told when the mouse drags an item of an {@link ImageCanvas} or is released on it.
 */
public interface CanvasListener extends EventListener {

	void onEvent(CanvasEvent event);
}
