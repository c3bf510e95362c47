package unnamed;

/**
 * A project's item tree; {@link #build()} gives the attachment that documents read it through.
 */
public class Counter2 {

    private Group2 root;

    /** The project whose item tree this is; null for a tree of no project. */
    private final Config2 config;

    /** The item tree of the project: its root entry, and so every entry below it, belongs to the project. */
    public Counter2(Config2 config) {
        this.config = config;
    }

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
            Settings3.create(null, false, false, config, root);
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

    /** Applies the system template to the session: the template takes the parameters as its value and is opened there. */
    public static void apply(FolderItem template, Session session, Object parameters) {
        template.setValue(parameters);
        FolderItem.open(template, session);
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

    /**
     * A copy of the node: a new node of its kind, in the application, read from the lines the node writes of itself;
     * null when the node writes none.
     */
    public static Node2 copy(Node2 node, AppContext4 app) {
        java.util.List<String> lines = node.toLines();
        if (lines == null) {
            return null;
        }
        java.util.List<String> all = new java.util.ArrayList<>();
        all.add(node.getTypeName());
        all.addAll(lines);
        return FileParser.parse(all, app);
    }

    /** The nodes of the tree with the type code, in the order of their groups; null when there is no tree yet. */
    public java.util.List<Node2> countOf(int typeCode) {
        if (root == null) {
            return null;
        }
        java.util.List<Node2> nodes = new java.util.ArrayList<>();
        root.forEachGroup(group -> group.forEachNode(node -> {
            if (node.getTypeCode() == typeCode) {
                nodes.add(node);
            }
        }));
        return nodes;
    }

    /**
     * Adds a loaded node to the group whose settings are the target (see {@link #add(Node2, Settings3, Flags2, boolean, int, Object)}),
     * unless the mask (when it has bits set) leaves out nodes of its type code.
     */
    public void addNode(Node2 node, Settings3 target, BitMask mask, boolean select, int typeCode, java.io.File source) {
        if (mask != null && !mask.isEmpty() && !mask.get(typeCode)) {
            return;
        }
        add(node, target, null, select, -1, source);
    }

    /** Whether the group's model file has a content id: the hash its model info gives. */
    public static boolean hasContentId(Group2 group) {
        String id = group == null ? null : group.getChecksum();
        return id != null && !id.isEmpty();
    }

    /**
     * The group of the category (see {@link #getGroup(FileCategory)}); a group made for it takes the import flags
     * among its properties.
     */
    public Group2 findGroup(FileCategory category, PropertyMap flags) {
        boolean made = getRootGroup(category) == null;
        Group2 group = getGroup(category);
        if (made && flags != null) {
            group.getProperties().putAll(flags);
        }
        return group;
    }

    /** The group of the category, made below the root when there is none yet. */
    public Group2 getGroup(FileCategory category) {
        Group2 group = getRootGroup(category);
        if (group == null) {
            group = new Group2();
            group.setKeyName(category.name(), false);
            group.setName(category.name(), false);
            add(group, null, false);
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
        if (target == null) {
            target = getRoot(true).getSettings();
        }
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

    /**
     * Files a group that an import made below the target in the item tree of the target's project (see
     * {@link #add(Group2, Settings3, boolean)}). @return the group's settings there, or the target when it has no project
     */
    public static Settings3 addToProject(Group2 group, Settings3 target) {
        Config2 config = AppContext5.keyOf(target);
        return config == null ? target : config.getCounter().add(group, target, true);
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
