package unnamed;

import java.util.EventListener;

/**
 * Listener interface for handling application {@link EventArgs}.
 *
 * <p>
 * Implementations receive event objects dispatched within the system.
 */
public interface EventHandler2 extends EventListener {
    /**
     * Handles the given event.
     *
     * @param args event data
     */
    void handle(EventArgs args);
}
