package unnamed;

import java.util.EventListener;

/**
 * Listener notified with a {@link StateSnapshot}.
 */
public interface ItemSelectListener extends EventListener {

    void handle(StateSnapshot snapshot);

}
