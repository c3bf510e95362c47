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

    /** The service of the type that serves the session: the application context, when it is one; else null. */
    public static <T> T resolve(Settings3 session, Class<T> type) {
        AppContext2 application = AppContext2.getInstance();
        return type.isInstance(application) ? type.cast(application) : null;
    }

    /** @return the loaded trees, as a list that takes new ones */
    public List<Octree<Bounds2>> roots() {
        return roots;
    }

    private final List<ModelListener> modelListeners = new CopyOnWriteArrayList<>();

    /** Adds a listener to the changes of the docked models. */
    public void addModelListener(ModelListener listener) {
        if (listener != null && !modelListeners.contains(listener)) {
            modelListeners.add(listener);
        }
    }

    /** Tells the model listeners that the docked model changed. */
    public void fireModelChanged(DockReference child) {
        for (ModelListener listener : modelListeners) {
            listener.changed(child);
        }
    }

    /** Has the tree table follow the selection of tree nodes. */
    public void attach(TreeNodeListener table) {
        listeners.add(new NodeListener() {
            @Override
            public void onNodeSelected(NodeEvent event) {
                table.onNodeSelected(event);
            }

            @Override
            public void onFeatureAdded(NodeEvent event) {
                table.onNodeUpdated(event);
            }

            @Override
            public void onFeatureChanged(NodeEvent event) {
                table.onNodeChanged(event);
            }

            @Override
            public void onFeatureMoved(NodeEvent event) {
                table.onNodeChanged(event);
            }

            @Override
            public void onFeatureRemoved(NodeEvent event) {
                table.onNodeRemoved(event);
            }
        });
    }

    /** @return the listeners to the selection of tree nodes */
    public List<NodeListener> getListeners() {
        return listeners;
    }
}
