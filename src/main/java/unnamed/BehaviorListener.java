package unnamed;

import java.util.EventListener;
import java.util.List;

/**
 * Told when the items of a behavior (a section of a project window) change.
 */
public interface BehaviorListener extends EventListener {

    void onItemsChanged(BehaviorBase source, List<?> items, ChangeType type);
}
