/*
 * Mirrors tree expansion state into the FilteredTreeTableModel: expanding a node adds marks for
 * the Wrappable of its record, and collapsing removes them. While the model is loading, the expand
 * mark is updated as well, and when DraggableTreeTable.getLookup() is non-null the method returns
 * there, leaving the reference mark unchanged.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class TreeExpansionHandler implements TreeExpansionListener {

	public TreeExpansionHandler() {
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		FilteredTreeTableModel model = ((DraggableTreeTable) event.getSource()).getNodeModel();
		TreePath path = event.getPath();
		String[] lookup = DraggableTreeTable.getLookup();
		// The cast requires the last path component to be a ColumnValueNode; any other node type
		// throws ClassCastException.
		Wrappable wrappable = ((ColumnValueNode) path.getLastPathComponent()).getRecord().getWrappable();

		if (model.isLoading()) {
			model.addExpandMark(wrappable);
			if (lookup != null) {
				return;
			}
		}
		model.addReferenceMark(wrappable);
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		FilteredTreeTableModel model = ((DraggableTreeTable) event.getSource()).getNodeModel();
		String[] lookup = DraggableTreeTable.getLookup();
		TreePath path = event.getPath();
		Wrappable wrappable = ((ColumnValueNode) path.getLastPathComponent()).getRecord().getWrappable();

		// Follows the same branching as treeExpanded, so marks are removed in the same combination
		// in which they were added.
		if (model.isLoading()) {
			model.removeExpandMark(wrappable);
			if (lookup != null) {
				return;
			}
		}
		model.removeReferenceMark(wrappable);
	}
}
