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

    public SceneTree getSceneTree() {
        return sceneTree;
    }

    public void setSceneTree(SceneTree sceneTree) {
        this.sceneTree = sceneTree;
    }

    public Counter2 getSource() {
        return source;
    }

    public ModelInfo getOptions() {
        return options;
    }

    /** The layer entry of the tree's root group, or null while the tree has none. */
    public Settings3 getSettings() {
        Group2 root = (source != null) ? source.getRoot() : null;
        return (root != null) ? root.getSettings() : null;
    }
}
