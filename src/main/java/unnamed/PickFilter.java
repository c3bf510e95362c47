/*
 * Predicate that accepts a query only when it is a Node2 shown for the constructor's DebugFlags
 * and OctreeItem.getStrings() is non-null; everything else is rejected.
 */
package unnamed;

import java.util.function.Predicate;

class PickFilter
  implements Predicate<Query>
{
  private final DebugFlags pickScene;

  PickFilter(DebugFlags viewer)
  {
    this.pickScene = viewer;
  }

  @Override
  public boolean test(Query query) {
    String[] stringPool = OctreeItem.getStrings();

    if (query instanceof Node2) {
      Node2 node = (Node2) query;
      if (stringPool != null) {
        return node.isShownFor(this.pickScene);
      }
    }
    return false;
  }
}
