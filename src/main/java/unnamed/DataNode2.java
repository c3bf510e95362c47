/*
 * Tree node that wraps one ObservableNode and passes keys, type name, popup items and invoked
 * actions on to that value. Attaching a value also sets the value's parent back to this node, and
 * copyOf relies on that back link to reuse an existing wrapper instead of creating a second one.
 * toLayout hands the node to a Layout for display.
 */
package unnamed;

import annotations.Nullable;

import java.util.Collection;
import java.util.stream.Stream;

public class DataNode2 extends ContainerNode<ObservableNode> implements Invoker, Attributed, PopupSource, Alignment2, Wrappable {


    public DataNode2() {
        this(null, null);
    }

    /**
     * The constructor attaches ref, so a non-null value points back to this node from the start.
     */
    public DataNode2(@Nullable DataNode2 parent, @Nullable ObservableNode ref) {
        super(parent);
        attach(ref);
    }


    @Nullable
    public ObservableNode getTarget() {
        return getValue();
    }

    /** The attachment of the project the node's target stands for, or null when it stands for none. */
    @Nullable
    public Object getAttachment() {
        ObservableNode target = getValue();
        return target instanceof ColorScale ? ((ColorScale) target).getAttachment() : null;
    }

    public String getLabel2() {
        return getLabel();
    }

    @Override
    public Stream<Property> getKeys() {
        return getValue().getKeys();
    }


    @Override
    public String getTypeName() {
        return getValue().getTypeName();
    }

    @Override
    public Collection<MenuItem> getItems(Object holder) {
      // When the value offers no popup items, an empty collection from CollectionUtils.of is
      // returned.
      if (getValue() instanceof PopupSource) {
            return ((PopupSource) getValue()).getItems(holder);
        }
        return CollectionUtils.of();
    }

    @Override
    public Object invoke(String action, String... arguments) {
        return getValue().invoke(action, arguments);
    }


    @Override
    public final boolean attach(@Nullable ObservableNode target) {
        boolean match = super.attach(target);
        if (!match) return false;
        if (target != null) {
            target.setParent(this);
        }
        return true;
    }


    @Override
    public DataNode2 createHandle() {
        return new DataNode2();
    }

    @Override
    protected DataNode2 copyOf(ObservableNode observableNode) {
        if (observableNode == null) return null;
        // A value that already points back to a node reuses that node, so it is not wrapped twice.
        DataNode2 node = observableNode.getParent();
        if (node != null) {
            return node;
        }
        node = createHandle();
        // Attaching also sets the value's parent to the new node, so a later copyOf of the same
        // value returns it.
        node.attach(observableNode);
        return node;
    }


    @Override
    public ObservableNode resolveValue(TreeNode<ObservableNode> node) {
        ObservableNode treeNode = node.getValue();
        // A node holding no value resolves to null instead of failing.
        return treeNode == null ? null : treeNode.resolve();
    }

    /** Adds a child node that holds the given value. */
    public DataNode2 addNode(@Nullable ObservableNode value) {
        // The constructor links the new node under this one as its parent and attaches the value.
        return new DataNode2(this, value);
    }

    /** The display tree of this node: a {@link Layout} whose adapter wraps it, open when asked. */
    public Layout toLayout(boolean expanded) {
        Layout layout = new Layout();
        layout.addAdapter(new LayoutAdapter(this));
        if (expanded) {
            layout.expand();
        }
        return layout;
    }


}
