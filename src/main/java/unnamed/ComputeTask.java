package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an edge loop whose occlusion values one computation run works out.
 */
public class ComputeTask {

    private final List<Association> items;

    public ComputeTask(List<Association> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<Association> getItems() {
        return items;
    }
}
