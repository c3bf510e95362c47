package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * A popup request that passed through the nested bindings of a form, collecting each on its way.
 */
public interface DropEvent {

    /** @return the bindings the request passed, innermost first */
    List<? extends ValueBinding<?>> getBindings();

    Component getComponent();

    int getX();

    int getY();
}
