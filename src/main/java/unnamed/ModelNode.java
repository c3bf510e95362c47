package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the allocation tree of a dock event hub: one allocation (none for the root) and the
 * nodes below it. It fills the tree that the hub's views show.
 */
public class ModelNode {
	private final DockEventHub owner;
	private Element4 element;
	private final List<ModelNode> children = new ArrayList<>();

	public ModelNode(DockEventHub owner) {
		this.owner = owner;
	}

	public DockEventHub getOwner() {
		return this.owner;
	}

	public Element4 getElement() {
		return this.element;
	}

	public void setElement(Element4 element) {
		this.element = element;
	}

	public List<ModelNode> getChildren() {
		return this.children;
	}

	public void addChild(ModelNode child) {
		this.children.add(child);
	}

	/** Adds a branch below {@code parent} for each child node, with the branches of its own children. */
	public void populate(BoundingVolume parent) {
		for (ModelNode child : this.children) {
			BoundingVolume branch = new BoundingVolume();
			parent.addChild(branch);
			branch.setNodeData(new NodeData(child.element instanceof Wrappable ? (Wrappable) child.element : null));
			child.populate(branch);
		}
	}
}
