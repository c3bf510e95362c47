/*
 * Abstract observable node that keeps an optional DataNode2 parent and returns itself from resolve
 * and asHandle. setParent replaces the parent outright. unlinkParent clears it only for the exact
 * parent object and also clears that parent's own value. The class also holds several static node
 * arrays, and each setter swaps one for all instances at once.
 */
package unnamed;

import annotations.Nullable;

import java.util.Observable;

public abstract class ObservableNode extends Observable implements Alignment2, Attributed, PopupSource, Invoker {

    @Nullable
    protected DataNode2 parent;
        
    public boolean setParent(@Nullable DataNode2 value) {

        // Null is accepted and clears the parent.
        if (value == null || value instanceof DataNode2) {
            parent = value;
            return true;
        }

        return false;
    }
    
    public DataNode2 getParent() {
        return parent;
    }
        
    public boolean unlinkParent(DataNode2 value) {

        // The check is by identity; null, no current parent or a different object leaves
        // everything untouched and returns false.
        if (value != null && parent != null && parent == value) {
            // The parent's value is cleared first, while the field still points at it.
            parent.setValue((ObservableNode) null);
            parent = null;
            return true;
        }

        return false;
    }

    @Override
    public ObservableNode resolve() {
        return this;
    }

    /** A node has no members to call by name. */
    @Override
    public Object invoke(String member, String... args) {
        return null;
    }

    @Nullable
    public Alignment2 asHandle() {
        return this;
    }
    /**
     * Static, so one array is shared by all nodes of every subclass.
     */
    private static ObservableNode[] pool;
    static {
        if(getPool() != null)
            setPool(new ObservableNode[1 << 2]);
    }

    public static void setPool(ObservableNode[] pool) {
        ObservableNode.pool = pool;
    }

    public static ObservableNode[] getPool() {
        return pool;
    }

    private static ObservableNode[] shared;

    public static void setShared(ObservableNode[] nodes) {
        ObservableNode.shared = nodes;
    }

    private static ObservableNode[] slots;

    public static void setSlots(ObservableNode[] nodes) {
        ObservableNode.slots = nodes;
    }

    private static ObservableNode[] nodes;

    public static void setNodes(ObservableNode[] nodes) {
        ObservableNode.nodes = nodes;
    }

    private static ObservableNode[] scratch;

    public static void setScratch(ObservableNode[] nodes) {
        ObservableNode.scratch = nodes;
    }

    public static ObservableNode[] getScratch() {
        return scratch;
    }
}
