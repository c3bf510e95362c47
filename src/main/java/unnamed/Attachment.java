package unnamed;

/**
 * How a project's item tree is attached to what shows or reads it: live (shown in the scene) or
 * not, and the model options a document reads the tree's files with. A not-live attachment loads
 * its models hidden.
 */
public class Attachment extends ObserverRegistry {
    private final Counter2 source;
    private final ModelInfo options = new ModelInfo();

    public Attachment(boolean live, Counter2 source) {
        this.source = source;
        options.applyHidden(!live);
    }

    /** The spatial tree the attached items are queried through, once one has been built for them. */
    private SceneTree sceneTree;

    /**
     * The spatial tree the attached items are queried through: for an attached item tree, one of its nodes as
     * they are now; else the one the items were attached to, if any.
     */
    public SceneTree getSceneTree() {
        Group2 root = source != null ? source.getRoot() : null;
        if (root == null) {
            return sceneTree;
        }
        SceneTree tree = new SceneTree(new java.util.ArrayList<Query>(), SceneTree.unitScale, config);
        root.forEach(node -> node.attachTo(tree));
        return tree;
    }

    /** The spatial tree of the attached items; an empty one is built when none has been yet. */
    public SceneTree getScene() {
        if (sceneTree == null) {
            sceneTree = new SceneTree(new java.util.ArrayList<Query>(), SceneTree.unitScale, config);
        }
        return sceneTree;
    }

    public void setSceneTree(SceneTree sceneTree) {
        this.sceneTree = sceneTree;
    }

    /** Hands a change of the attached tree to the observers of its kind of change, and to the session's scenes. */
    public void post(ModelChangeEvent event) {
        notifyObservers(event.getType(), event);
        AppContext5.getInstance().post(event);
    }

    /**
     * Tells the observers of the kind of change, and the session's scenes, that the entry changed (a node as the
     * detail is the event's target); {@code later} on the event thread.
     */
    public void record(Change type, Settings3 entry, boolean later, Object detail) {
        ModelChangeEvent event = new ModelChangeEvent(type).setOwner(entry)
                .setTarget(detail instanceof Node2 ? (Node2) detail : null);
        if (later) {
            javax.swing.SwingUtilities.invokeLater(() -> post(event));
        } else {
            post(event);
        }
    }

    /**
     * A change of the attached tree is recorded for each of the values that changed in the entry, or for the entry
     * itself when none is given (see {@link #record}), a {@link ChangeKind} as the change of its name; other keys go to
     * their observers only.
     */
    @Override
    public void fire(Object key, Object source, boolean later, Object... values) {
        if (key instanceof ChangeKind && key != ChangeKind.globally) {
            key = Change.valueOf(((ChangeKind) key).name());
        }
        if (!(key instanceof Change)) {
            super.fire(key, source, later, values);
            return;
        }
        for (Object value : values != null && values.length > 0 ? values : new Object[] { source }) {
            record((Change) key, source instanceof Settings3 ? (Settings3) source : null, later, value);
        }
    }

    /** The configuration whose items are attached, once it has set itself. */
    private Config2 config;

    public Config2 getConfig() {
        return config;
    }

    public void setConfig(Config2 config) {
        this.config = config;
    }

    public Counter2 getSource() {
        return source;
    }

    public ModelInfo getOptions() {
        return options;
    }

    /**
     * Adds a new group with the name to the attached tree, below the group of the parent entry (the root
     * when null), stamped with the time in milliseconds; the tree keeps no position, so the index is not
     * used here.
     * @return the entry of the new group
     */
    public Settings3 create(String name, int index, long time, Settings3 parent) {
        Group2 group = new Group2();
        group.setName(name, false);
        group.setModified(new java.util.Date(time), false);
        return source.add(group, parent, true);
    }

    /** Moves the group of the entry below the group of the target entry. */
    public void attach(Settings3 entry, Settings3 target, boolean notify) {
        Group2 group = entry != null ? entry.getGroup() : null;
        Group2 parent = target != null ? target.getGroup() : null;
        if (group == null || parent == null || group == parent) {
            return;
        }
        group.discard();
        parent.addGroup(group, notify);
    }

    /** The layer entry of the group with the id in the attached tree, or null when no entry holds it. */
    public Settings3 load(String groupId) {
        Settings3 root = getSettings();
        return root == null ? null : findEntry(root, groupId);
    }

    private static Settings3 findEntry(Settings3 entry, String groupId) {
        Group2 group = entry.getGroup();
        if (group != null && java.util.Objects.equals(group.getId(), groupId)) {
            return entry;
        }
        for (Settings3 child : entry.getChildren()) {
            Settings3 found = findEntry(child, groupId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The layer entry of the tree's root group, or null while the tree has none. */
    public Settings3 getSettings() {
        Group2 root = (source != null) ? source.getRoot() : null;
        return (root != null) ? root.getSettings() : null;
    }
}
