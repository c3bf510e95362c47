package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The scene objects of one project view that a group model gathers, e.g. to isolate them.
 */
public class NodeGroup {

    private final GroupModel model;
    private final Set<SceneObject> members = new LinkedHashSet<>();

    public NodeGroup(GroupModel model) {
        this.model = model;
    }

    /** Adds the object; false when it is in the group already. */
    public boolean add(SceneObject node) {
        return node != null && members.add(node);
    }
}
