package unnamed;

/**
 * The display tree of a group: a {@link BoundingVolume} whose adapter wraps the group itself, with a
 * branch for each of its members.
 */
public class Layout extends BoundingVolume {

	private boolean expanded;

	public void addAdapter(NodeData adapter) {
		setAdapter(adapter);
	}

	public void addLayout(BoundingVolume child) {
		addChild(child);
	}

	/** Shows the tree with its branches open. */
	public void expand() {
		expanded = true;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
