package unnamed;

/**
 * An object that can be wrapped in a node adapter for display and editing.
 */

public interface Wrappable {

    /**
     * Creates a wrapper around this object, refreshing it right away when autoUpdate is set.
     */

    default BoundingVolume asWrapper(boolean autoUpdate) {
        BoundingVolume wrapper = new BoundingVolume();
        wrapper.setAdapter( new NodeData(this));
        if (autoUpdate) {
            wrapper.refresh();
        }
        return wrapper;
    }

    /**
     * Is this entity locked for editing?
     */

    default boolean isLocked() {
        return false;
    }

    /**
     * Whether this node accepts the given child.
     */

    default public boolean canAccept(Wrappable newChild) {
        return false;
    }

    /**
     * Whether this node can contain the given child.
     */

    default public boolean canContain(Wrappable possibleChild) {
        return false;
    }

    /**
     * Whether this node is read-only.
     */

    default public boolean isReadOnly() {
        return false;
    }

}
