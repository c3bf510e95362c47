package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A branch of a tree as it is built for a tree table: the record of the branch
 * node, the records of its leaf items and its child branches. The lists are
 * made on first use, so a branch without items or children answers null.
 */
public class BoundingVolume implements Cloneable {
	private NodeData data;
	private List<NodeData> items;
	private List<BoundingVolume> children;

	public NodeData getData() {
		return this.data;
	}

	public void setData(NodeData data) {
		this.data = data;
	}

	public void setNodeData(NodeData data) {
		this.data = data;
	}

	public void setNode(NodeData data) {
		this.data = data;
	}

	public void setAdapter(NodeData data) {
		this.data = data;
	}

	public List<NodeData> getItems() {
		return this.items;
	}

	public List<BoundingVolume> getChildren() {
		return this.children;
	}

	public void addItem(NodeData item) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		this.items.add(item);
	}

	/** The first record added is this branch's own; later ones are its items. */
	public void add(NodeData item) {
		if (this.data == null) {
			this.data = item;
		} else {
			addItem(item);
		}
	}

	public void addNode(NodeData item) {
		add(item);
	}

	public void addChild(BoundingVolume child) {
		if (this.children == null) {
			this.children = new ArrayList<>();
		}
		this.children.add(child);
	}

	public void add(BoundingVolume child) {
		addChild(child);
	}

	/** Takes the items and children of the other branch into this one. */
	public void merge(BoundingVolume other) {
		if (other == null) {
			return;
		}
		if (this.data == null) {
			this.data = other.data;
		} else if (other.data != null) {
			addItem(other.data);
		}
		if (other.items != null) {
			for (NodeData item : other.items) {
				addItem(item);
			}
		}
		if (other.children != null) {
			for (BoundingVolume child : other.children) {
				addChild(child);
			}
		}
	}

	/** Drops the items and children. */
	public void reset() {
		this.items = null;
		this.children = null;
	}

	/** Makes the empty lists, ready to take items and children. */
	public void prepare() {
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		if (this.children == null) {
			this.children = new ArrayList<>();
		}
	}

	/**
	 * Ends the building: drops the child branches that hold nothing, and the
	 * lists that stay empty.
	 */
	public void finish() {
		if (this.children != null) {
			List<BoundingVolume> kept = new ArrayList<>();
			for (BoundingVolume child : this.children) {
				if (child == null) {
					continue;
				}
				child.finish();
				if (child.data != null || child.items != null || child.children != null) {
					kept.add(child);
				}
			}
			this.children = kept.isEmpty() ? null : kept;
		}
		if (this.items != null) {
			this.items.removeIf(item -> item == null);
			if (this.items.isEmpty()) {
				this.items = null;
			}
		}
	}

	public void compute() {
		finish();
	}

	public void normalize() {
		finish();
	}

	public void optimize() {
		finish();
	}

	public void update() {
		finish();
	}

	public void refresh() {
		finish();
	}

	/** The number of rows the branch shows: its own, its items and those of its children. */
	public int size() {
		int size = 1;
		if (this.items != null) {
			size += this.items.size();
		}
		if (this.children != null) {
			for (BoundingVolume child : this.children) {
				size += child.size();
			}
		}
		return size;
	}

	/** The record that wraps the given object, searched in this branch and below. */
	public NodeData findItem(Wrappable element) {
		if (this.data != null && this.data.getElement() == element) {
			return this.data;
		}
		if (this.items != null) {
			for (NodeData item : this.items) {
				if (item.getElement() == element) {
					return item;
				}
			}
		}
		if (this.children != null) {
			for (BoundingVolume child : this.children) {
				NodeData found = child.findItem(element);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Builds the tree table nodes of this branch with the given columns. */
	public ColumnValueNode createNode(String[] keys) {
		ColumnValueNode node = new ColumnValueNode(this.data, keys);
		if (this.items != null) {
			for (NodeData item : this.items) {
				node.add(new ColumnValueNode(item, keys));
			}
		}
		if (this.children != null) {
			for (BoundingVolume child : this.children) {
				node.add(child.createNode(keys));
			}
		}
		return node;
	}

	/**
	 * Appends one indented line per row; the items are listed only when
	 * withItems is set.
	 */
	public void appendText(List<String> lines, boolean withItems, int depth) {
		String indent = "  ".repeat(depth);
		lines.add(indent + (this.data != null ? this.data.toString() : ""));
		if (withItems && this.items != null) {
			for (NodeData item : this.items) {
				lines.add(indent + "  " + item);
			}
		}
		if (this.children != null) {
			for (BoundingVolume child : this.children) {
				child.appendText(lines, withItems, depth + 1);
			}
		}
	}

	/** A copy of the branch structure; the records are shared. */
	@Override
	public BoundingVolume clone() {
		BoundingVolume copy = new BoundingVolume();
		copy.data = this.data;
		if (this.items != null) {
			copy.items = new ArrayList<>(this.items);
		}
		if (this.children != null) {
			copy.children = new ArrayList<>();
			for (BoundingVolume child : this.children) {
				copy.children.add(child.clone());
			}
		}
		return copy;
	}
}
