package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * A group to show in the scene's overlay in place of what the overlay held.
 */
public class NodeAction {

    public final BranchGroup group;

    public NodeAction(BranchGroup group) {
        this.group = group;
    }
}
