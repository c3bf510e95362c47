package unnamed;

import java.util.EventListener;

/**
 * Listener notified with a {@link ChangeKind2} event.
 */
public interface ItemUpdateListener extends EventListener {

    public void handle(ChangeKind2 event);
}
