/*
 * Listener told of each StateEvent through onStateChanged.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener extends EventListener {
    void onStateChanged(StateEvent stateEvent);
}
