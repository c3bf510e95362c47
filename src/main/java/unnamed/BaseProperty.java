package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the form entries of a kind of shape; each kind adds its own entries to those of its base.
 */
public abstract class BaseProperty {

    /**
     * @return the entries that show the values of the shape; none at this level
     */
    public List<ComponentNode> getProperties(Alignment2 alignment) {
        return new ArrayList<>();
    }

    /**
     * @return the entry that links two values of the shape, or null when the kind has none
     */
    public ComponentNode createLink(AccessMode fromMode, AccessMode toMode, Alignment2 alignment) {
        return null;
    }
}
