package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of the running session: the spatial trees that are loaded and the listeners to the
 * selection of tree nodes.
 */
public class Registry2 {

    private static final Registry2 INSTANCE = new Registry2();

    private final List<Octree<Bounds2>> roots = new CopyOnWriteArrayList<>();

    private final List<NodeListener> listeners = new CopyOnWriteArrayList<>();

    public static Registry2 current() {
        return INSTANCE;
    }

    public static Registry2 getInstance() {
        return INSTANCE;
    }

    /** @return the loaded trees, as a list that takes new ones */
    public List<Octree<Bounds2>> roots() {
        return roots;
    }

    /** @return the listeners to the selection of tree nodes */
    public List<NodeListener> getListeners() {
        return listeners;
    }
}
