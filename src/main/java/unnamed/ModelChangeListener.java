/*
 * Callback through which listeners receive each ModelChangeEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ModelChangeListener extends EventListener {
    void onModelChange(ModelChangeEvent event);
}
