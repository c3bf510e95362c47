package unnamed;

import java.util.EventListener;

/**
 * Listener that is notified with a Binding.
 */
public interface BindingListener extends EventListener {
    /**
     * Notifies the listener about the given Binding.
     *
     * @param b The Binding.
     */
    void onValueChanged(Binding b);
}
