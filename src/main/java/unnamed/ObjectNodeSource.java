package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the object tree that a project model lists: one item of the project (none for the
 * root) and the nodes below it. It builds the tree that the model's views show.
 */
public class ObjectNodeSource
{
	private final ProjectModel model;
	private Item item;
	private final List<ObjectNodeSource> children = new ArrayList<>();

	public ObjectNodeSource(ProjectModel model)
	{
		this.model = model;
	}

	public ProjectModel getModel()
	{
		return this.model;
	}

	public Item getItem()
	{
		return this.item;
	}

	public void setItem(Item item)
	{
		this.item = item;
	}

	public void addChild(ObjectNodeSource child)
	{
		this.children.add(child);
	}

	/** Adds a node for the item below this one. */
	public void addItem(Item item)
	{
		ObjectNodeSource child = new ObjectNodeSource(this.model);
		child.setItem(item);
		addChild(child);
	}

	/** Removes the nodes of the item from the tree below this one. */
	public void removeItem(Item item)
	{
		this.children.removeIf(child -> child.item == item);
		for (ObjectNodeSource child : this.children) {
			child.removeItem(item);
		}
	}

	/** The tree of this node and the nodes below it, refreshed when autoUpdate is set. */
	public BoundingVolume buildTree(boolean autoUpdate)
	{
		BoundingVolume node = new BoundingVolume();
		node.setData(new NodeData(this.item instanceof Wrappable ? (Wrappable) this.item : null));
		for (ObjectNodeSource child : this.children) {
			node.addChild(child.buildTree(false));
		}
		if (autoUpdate) {
			node.refresh();
		}
		return node;
	}
}
