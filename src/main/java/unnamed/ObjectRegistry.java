package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of identifiable application objects.
 *
 * <p>
 * Maintains a list of {@link Identifiable} items and provides global
 * access via a singleton instance.
 */
public class ObjectRegistry {
    private static ObjectRegistry instance;

    public List<Identifiable> getItems() {
        return items;
    }

    /**
     * Adds an item to the registry if not already present.
     *
     * @param v item to add (ignored if {@code null})
     */
    public void addItem(RegistryItem v) {
        if (v == null) return;
        if (items == null) items = new ArrayList<>();
        if (items.contains(v) == false) items.add(v);
    }

    private List<Identifiable> items = new ArrayList<>();

    /**
     * Returns the singleton instance, creating it if necessary.
     */
    public static ObjectRegistry getInstance() {
        if (instance == null) instance = new ObjectRegistry();
        return instance;
    }
}
