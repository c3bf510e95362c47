package unnamed;

import java.util.EventListener;

/**
 * Listener registered on the page tree, notified with {@link Quad} payloads
 */
public interface QuadListener extends EventListener {
    void onAdded(Quad event);

    void onRemoved(Quad event);

    void onChanged(Quad event);
}
