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

    /** The root group of the tree, made when there is none yet. */
    public Group2 getRootGroup() {
        return getRoot(true);
    }

    /** The group of the category: the group below the root keyed by the category's name; null when there is none. */
    public Group2 getRootGroup(FileCategory category) {
        if (root == null || category == null) {
            return null;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            Group2 child = root.getChild(i);
            if (category.name().equals(child.getKeyName())) {
                return child;
            }
        }
        return null;
    }

    /** Adds a new group with the name below the parent group (the root when null). @return the entry of the new group */
    public Settings3 createSettings(String name, Group2 parent) {
        Group2 group = new Group2();
        group.setName(name, false);
        return add(group, parent != null ? parent.getSettings() : null, true);
    }

    /** The group of the category below the root, or null (see {@link #getRootGroup(FileCategory)}). */
    public Group2 find(FileCategory category) {
        return getRootGroup(category);
    }

    /** Whether the group is shared: it has a shared file. */
    public static boolean isShared(Group2 group) {
        return group != null && group.getFile() != null;
    }

    /** The group of the category, made below the root when there is none yet. */
    public Group2 getGroup(FileCategory category) {
        Group2 group = getRootGroup(category);
        if (group == null) {
            group = new Group2();
            group.setKeyName(category.name(), false);
            group.setName(category.name(), false);
            getRoot(true).addGroup(group, false);
        }
        return group;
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

    /**
     * Adds the group below the group whose settings are the target, or below the root when no group has
     * them; the added group gets settings of its own below the target.
     * @return the settings of the added group
     */
    public Settings3 add(Group2 group, Settings3 target, boolean notify) {
        Group2 parent = findBySettings(getRoot(true), target);
        (parent != null ? parent : root).addGroup(group, notify);
        Settings3 settings = group.getSettings();
        if (settings == null) {
            boolean strict = target != null && target.isStrict();
            boolean hidden = target != null && target.isHidden();
            settings = Settings3.create(target, strict, hidden, target != null ? target.getConfig() : null, group);
        }
        return settings;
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
