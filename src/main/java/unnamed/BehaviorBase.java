package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * A section of a project window: the items it lists, the entries it shows them by, and the listeners told of their
 * changes.
 */
public abstract class BehaviorBase {

    /** The items of a behavior, in the order they are shown. */
    protected static class Store {

        private final List<Object> items = new ArrayList<>();

        public List<Object> getItems() {
            return items;
        }

        public void add(Object item) {
            items.add(item);
        }

        public void insert(int index, Object item) {
            items.add(Math.max(0, Math.min(index, items.size())), item);
        }

        boolean contains(Object item) {
            return items.contains(item);
        }

        void replace(List<?> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
        }
    }

    protected Store store;

    protected final EventListenerList listeners = new EventListenerList();

    protected Store createStore() {
        return new Store();
    }

    /** Adds the listener under each listener interface it implements, so that it is told of what each tells. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void addListener(java.util.EventListener listener) {
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Class face : type.getInterfaces()) {
                if (java.util.EventListener.class.isAssignableFrom(face)) {
                    listeners.add(face, listener);
                }
            }
        }
    }

    /** Registers this behavior where its items come from. */
    protected abstract void register();

    public abstract BehaviorListener[] getListeners();

    /** The entry that shows the given item. */
    protected abstract Object createEntry(Object item);

    public abstract String getTooltip();

    public abstract String getDescription();

    public abstract String getTitle();

    protected boolean contains(Object item) {
        return store != null && store.contains(item);
    }

    /** Tells the listeners that the given items changed in the given way. */
    protected void notifyChange(List<?> items, ChangeType type) {
        for (BehaviorListener listener : getListeners()) {
            listener.onItemsChanged(this, items, type);
        }
    }

    /** The model changed: the listeners are told that all items may have changed. */
    protected void handleChange(ModelChangeEvent event) {
        notifyChange(store == null ? new ArrayList<>() : new ArrayList<>(store.getItems()), ChangeType.MODIFY);
    }

    /** Shows the given items instead of the current ones. */
    protected void replaceItems(List<?> items) {
        if (store == null) {
            store = createStore();
        }
        store.replace(items);
        notifyChange(items, ChangeType.MODIFY);
    }
}
