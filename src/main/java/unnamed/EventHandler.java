/*
 * Listener contract with one callback that receives an event's new and old values.
 */
package unnamed;

import java.util.EventListener;

public interface EventHandler extends EventListener
{
    void onEvent(final ValueHolder evt);
}
