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

    private final Map<Node2, IsolationMode> regions = new LinkedHashMap<>();
    private final Set<Object> isolated = new LinkedHashSet<>();
    private IsolationMode isolationMode;

    public GroupModel(Object source, GroupModel parent, boolean enabled, String name) {
        this.source = source;
        this.parent = parent;
        this.enabled = enabled;
        this.name = name;
    }

    /** An enabled model of its own over the source, under the name. */
    public GroupModel(Object source, String name) {
        this(source, null, true, name);
    }

    public Object getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    /** The project the model's source belongs to; null when it has none. */
    public Config2 getConfig() {
        return source instanceof Config2 ? (Config2) source
                : source instanceof EdgeLoop ? ((EdgeLoop) source).getConfig() : AppContext5.keyOf(source);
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

    /** Adds a solid, such as a grown copy of a shape, to the regions of this model, as {@link #apply} adds a region. */
    public void add(Node2 solid, Config2 config, IsolationMode mode, float margin) {
        if (solid != null) {
            regions.put(solid, mode);
        }
    }

    /** Drops a region from the regions of this model. */
    public void remove(Region2 region) {
        regions.remove(region);
    }

    /**
     * The points of the project's loaded model that lie in the region and in none of the regions this model excludes,
     * made by the factory; the cache is the caller's collision cache.
     */
    public java.util.List<ColoredPoint> collectPoints(Region2 region, java.util.function.Function<ColoredPoint, ColoredPoint> factory,
            Map<Association, Association> cache) {
        return search(region, factory, cache);
    }

    /** The points of the project's loaded model inside the node's solid, as {@link #collectPoints} finds them. */
    public java.util.List<ColoredPoint> collectCandidates(Node2 solid, java.util.function.Function<ColoredPoint, ColoredPoint> factory) {
        return search(solid, factory, null);
    }

    private java.util.List<ColoredPoint> search(Node2 solid, java.util.function.Function<ColoredPoint, ColoredPoint> factory,
            Map<Association, Association> cache) {
        if (solid == null) {
            return new java.util.ArrayList<>();
        }
        return Intersector.intersect(java.util.Collections.singletonList(new Constraint(solid)), getStores(getConfig()),
                getSolids(IsolationMode.EXCLUDE), getConfig(), 0, false, 0, null, 0, factory, cache);
    }

    /** The regions and solids of this model that are applied with the mode, as search limits. */
    public java.util.List<AbstractSelection> getSolids(IsolationMode mode) {
        java.util.List<AbstractSelection> solids = new java.util.ArrayList<>();
        for (Map.Entry<Node2, IsolationMode> entry : regions.entrySet()) {
            if (entry.getValue() == mode) {
                solids.add(new Constraint(entry.getKey(), mode));
            }
        }
        return solids;
    }

    /** The point stores searched for the model's points: the loaded model of the project; none without one. */
    public java.util.List<IndexStore> getStores(Config2 config) {
        Config2 project = config != null ? config : getConfig();
        ModelHolder holder = project != null ? project.getModelHolder() : null;
        IndexStore store = holder != null ? holder.getModel() : null;
        return store != null ? java.util.Collections.singletonList(store) : new java.util.ArrayList<>();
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
