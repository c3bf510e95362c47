package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Point searches: gathers the points of the point stores that lie inside the given solids and
 * outside the excluded ones.
 */
public final class Intersector {

    /** The mode a new search isolates its solids with. */
    public static IsolationMode defaultMode = IsolationMode.ISOLATE;

    private static int counter;

    private Intersector() {
    }

    /** Chooses between the loop variants of the geometry code: 0 for a normal run (see {@link FlowFlags}). */
    public static int flowFlag() {
        return FlowFlags.isSet() ? 1 : 0;
    }

    /** Whether flat point arrays are dropped: 0 for a normal run (see {@link FlowFlags}). */
    public static int discardFlag() {
        return flowFlag();
    }

    /** The number of point nodes made since the pool was set. */
    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    /**
     * The points of the stores inside the included solids and outside the excluded ones, made by
     * the factory and, when accept is given, passing it.
     *
     * @param included the solids (selections) the points must lie in
     * @param stores the point stores searched
     * @param excluded the solids the points must not lie in, or null
     * @param space the coordinate space of the solids
     * @param limit the search depth the stores go to
     * @param rebuild whether the stores rebuild their index first
     * @param level the level of detail the stores read
     * @param accept a further test of each point, or null
     * @param minimum fewer points than this give an empty result
     * @param factory makes the result points
     * @param cache the caller's collision cache; this search leaves it unchanged
     */
    /**
     * The points of the model: those of its stores inside the solids it isolates and outside those it excludes, as
     * {@link #intersect} finds them in the project's space.
     */
    public static <T extends ColoredPoint> List<T> collect(GroupModel model, Config2 project, int limit,
            Predicate<? super ColoredPoint> accept, int minimum, Function<? super ColoredPoint, ColoredPoint> factory,
            Map<Association, Association> cache) {
        return intersect(model.getSolids(IsolationMode.ISOLATE), model.getStores(project),
                model.getSolids(IsolationMode.EXCLUDE), project, limit, false, 0, accept, minimum, factory, cache);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ColoredPoint> List<T> intersect(List<?> included, List<?> stores, List<?> excluded,
            ColorScale space, int limit, boolean rebuild, int level, Predicate<? super ColoredPoint> accept,
            int minimum, Function<? super ColoredPoint, ColoredPoint> factory, Map<Association, Association> cache) {
        List<T> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(included) || CollectionUtils.isEmpty(stores)) {
            return result;
        }
        List<ColoredPoint> found = new ArrayList<>();
        for (Object store : stores) {
            ((IndexStore) store).buildIndex((List<AbstractSelection>) included, (List<AbstractSelection>) excluded,
                    found, rebuild, level, factory, limit);
        }
        for (ColoredPoint point : found) {
            if (accept == null || accept.test(point)) {
                result.add((T) point);
            }
        }
        return result.size() < minimum ? new ArrayList<>() : result;
    }
}
