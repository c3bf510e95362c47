package unnamed;

import java.util.EventObject;

/**
 * Event a layer sends to its {@link LayerListener}s.
 */
@SuppressWarnings("serial")
public class LayerEvent extends EventObject {

    public LayerEvent(Object source) {
        super(source);
    }
}
