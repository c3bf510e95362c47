/*
 * Supplies Java 3D nodes of one kind: attachOrCreate attaches and returns a given node, or creates
 * a fresh one when passed null. supportsBranchGroup checks that the holder's node class accepts a
 * BranchGroup.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

public interface NodeHolder<T extends Node> {

    T create();

    void attach(T node);

    Class<? extends Node> getNodeClass();

    default T attachOrCreate(T node) {
        if (node != null) {
            attach(node);
            return node;
        }
        return create();
    }

    static boolean supportsBranchGroup(NodeHolder<?> holder, Class<BranchGroup> branchGroupClass) {
        return holder.getNodeClass().isAssignableFrom(branchGroupClass);
    }
}
