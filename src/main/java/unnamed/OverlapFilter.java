/*
 * Accepts a query only when it is a Node2 whose overlaps check against the stored DebugFlags
 * succeeds; SceneTree.query hands one to collect as the filter.
 */
package unnamed;

import java.util.function.Predicate;

class OverlapFilter implements Predicate<Query> {

    final SceneTree tree;
    private final DebugFlags bounds;

    OverlapFilter(SceneTree tree, DebugFlags bounds) {
        this.tree = tree;
        this.bounds = bounds;
    }

    @Override
    public boolean test(Query query) {
        if (query instanceof Node2) {
            Node2 item = (Node2) query;
            if (item.overlaps(bounds)){
                return true;
            }
        }

        return false;
    }
}
