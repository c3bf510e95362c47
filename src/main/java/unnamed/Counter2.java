package unnamed;

/**
 * A project's item tree; {@link #build()} gives the attachment that documents read it through.
 */
public class Counter2 {

    private Group2 root;

    public Group2 getRoot() {
        return root;
    }

    /** The root group of the tree; with {@code create}, made when there is none yet. */
    public Group2 getRoot(boolean create) {
        if (root == null && create) {
            root = new Group2();
        }
        return root;
    }

    /** Adds the node to the group of the tree with the given key name, or to the root when none has it. */
    public void add(Node2 node, String key) {
        Group2 group = find(getRoot(true), key);
        (group != null ? group : root).add(node);
    }

    private static Group2 find(Group2 group, String key) {
        if (key == null || key.equals(group.getKeyName())) {
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            Group2 found = find(group.getChild(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** @return a new attachment of this tree, not live in the scene */
    public Attachment build() {
        return new Attachment(false, this);
    }
}
