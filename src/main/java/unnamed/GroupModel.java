package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An isolation model over a group of the scene: the regions and the items it isolates or excludes, under a name that
 * the views show it by.
 */
public class GroupModel {

    private final Object source;
    private final GroupModel parent;
    private boolean enabled;
    private final String name;

    private final Map<Region2, IsolationMode> regions = new LinkedHashMap<>();
    private final Set<Object> isolated = new LinkedHashSet<>();
    private IsolationMode isolationMode;

    public GroupModel(Object source, GroupModel parent, boolean enabled, String name) {
        this.source = source;
        this.parent = parent;
        this.enabled = enabled;
        this.name = name;
    }

    public Object getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    /** The project the model's source belongs to; null when it has none. */
    public Config2 getConfig() {
        return source instanceof Config2 ? (Config2) source : AppContext5.keyOf(source);
    }

    /**
     * Makes the given region the only one of this model, isolating or excluding what lies in it.
     */
    public void setRegion(Region2 region, IsolationMode mode) {
        regions.clear();
        if (region != null) {
            regions.put(region, mode);
        }
    }

    /**
     * Isolates or excludes the given items; false when there is nothing to isolate.
     */
    public boolean isolate(Collection<?> items, IsolationMode mode) {
        isolated.clear();
        if (items == null || items.isEmpty()) {
            isolationMode = null;
            return false;
        }
        isolated.addAll(items);
        isolationMode = mode;
        return true;
    }

    /**
     * Isolates or excludes the given item alone; {@link IsolationMode#NONE} or no item lifts the isolation
     * (and answers false).
     */
    public boolean applyIsolation(Object item, IsolationMode mode) {
        return isolate(item == null || mode == IsolationMode.NONE ? null : java.util.Collections.singleton(item), mode);
    }

    /**
     * Adds a region to the regions of this model, isolating or excluding what lies in it; the project and
     * the margin of the region are those it was made with.
     */
    public void apply(Region2 region, Config2 config, IsolationMode mode, float margin) {
        if (region != null) {
            regions.put(region, mode);
        }
    }

    /** The same as {@link #apply(Region2, Config2, IsolationMode, float)}. */
    public void add(Region2 region, Config2 config, IsolationMode mode, float margin) {
        apply(region, config, mode, margin);
    }

    /** Drops a region from the regions of this model. */
    public void remove(Region2 region) {
        regions.remove(region);
    }

    /** The selections among the items this model isolates or excludes. */
    public java.util.List<AbstractSelection> getItems() {
        java.util.List<AbstractSelection> items = new java.util.ArrayList<>();
        for (Object item : isolated) {
            if (item instanceof AbstractSelection) {
                items.add((AbstractSelection) item);
            }
        }
        return items;
    }

    /** The handler that applies or removes the settings of the items the models' tool bars act on; none yet. */
    private static Flags flags;

    public static Flags getFlags() {
        return flags;
    }
}
