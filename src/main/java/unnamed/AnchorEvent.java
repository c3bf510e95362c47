package unnamed;

import java.util.EventObject;

/**
 * Tells that an anchor (a saved place of the application) was created, opened, closed or changed.
 */
public class AnchorEvent extends EventObject {

    public AnchorEvent(Object source) {
        super(source);
    }
}
