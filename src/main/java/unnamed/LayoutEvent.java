package unnamed;

import java.util.EventObject;

/**
 * Tells that a layout of a project window was added, removed or changed.
 */
public class LayoutEvent extends EventObject {

    public LayoutEvent(Object source) {
        super(source);
    }
}
