package unnamed;

/**
 * A project's item tree; {@link #build()} gives the attachment that documents read it through.
 */
public class Counter2 {

    private Group2 root;

    public Group2 getRoot() {
        return root;
    }

    /** The name of the tree: that of its root group, or null while it has none. */
    public String getName() {
        return root != null ? root.getName() : null;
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

    /**
     * Adds the node to the group whose settings are the target, or to the root when no group has them;
     * the tree keeps no placement flags, selection, position or source, so those are not used here.
     */
    public void add(Node2 node, Settings3 target, Flags2 flags, boolean select, int index, Object source) {
        Group2 group = findBySettings(getRoot(true), target);
        (group != null ? group : root).add(node);
    }

    private static Group2 findBySettings(Group2 group, Settings3 settings) {
        if (settings == null || settings == group.getSettings()) {
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            Group2 found = findBySettings(group.getChild(i), settings);
            if (found != null) {
                return found;
            }
        }
        return null;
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
