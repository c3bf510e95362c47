/*
 * Bundles a tree-table model, a loader and a bounding volume, and exposes the loader's tree, ready
 * flag, sequence number and listener through getters.
 */
package unnamed;

class NodeHandle {
	final FilteredTreeTableModel model;
	private final AsyncTreeLoader info;
	public final BoundingVolume action;

	public DraggableTreeTable getTree() {
		return info.treeSource;
	}

	public boolean isSelected() {
		return info.ready;
	}

	NodeHandle(FilteredTreeTableModel model, AsyncTreeLoader ref, BoundingVolume handler) {
		this.model = model;
		this.info = ref;
		this.action = handler;
	}

	public int getLevel() {
		return info.sequenceNumber;
	}

	public ExpandMode getIcon() {
		return info.listener;
	}
}
