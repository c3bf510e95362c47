package unnamed;

/**
 * A source of scene content kept in an octree: it makes the tree's nodes, holds the root and the
 * settings the content is read with, and measures the content's size.
 * <p>
 * The sources name the same operations in two or three ways (create or createNode, getCurrent or
 * getRoot, attach or setRoot, context or config); each pair's methods hand on to each
 * other, so a source overrides one name of each.
 */
public interface ContentSource {

    /** The root node, or null before one is attached. */
    default Node3 getCurrent() {
        return getRoot();
    }

    default Node3 getRoot() {
        return getCurrent();
    }

    /** A new node of this source's tree with the given bounds. */
    default Node3 create(Bounds bounds) {
        return createNode(bounds);
    }

    default Node3 createNode(Bounds bounds) {
        return create(bounds);
    }

    /** Makes the node the root; returns it. */
    default Node3 attach(Node3 node) {
        return setRoot(node);
    }

    default Node3 setRoot(Node3 node) {
        return attach(node);
    }

    default void setContext(Config2 context) {
        setSettings(context);
    }

    default void setSettings(Config2 settings) {
        setConfig(settings);
    }

    default void setConfig(Config2 config) {
        setContext(config);
    }

    default Config2 getContext() {
        return getConfig();
    }

    /** The settings the content is read with (named so, not getSettings, which targets use for their panels). */
    default Config2 getConfig() {
        return getContext();
    }

    /** The size of the content: the largest extent of the root's bounds. */
    default double getValue() {
        return measure(resolve(getCurrent()));
    }

    /** The bounds of the node; null for none. */
    static Bounds resolve(Node3 node) {
        return node == null ? null : node.getBounds();
    }

    /** The largest extent of valid bounds, else 0. */
    default double measure(Bounds bounds) {
        return Bounds.isValid(bounds) ? bounds.maxExtent() : 0;
    }

    /** A copy of the bounds scaled about their center by the factor; null for invalid bounds. */
    static Bounds scaleBounds(Bounds bounds, double scale) {
        return Bounds.isValid(bounds) ? new Bounds(bounds).scale(scale) : null;
    }
}
