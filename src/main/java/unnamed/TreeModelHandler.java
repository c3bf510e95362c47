package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Follows the changes of a window's tree table model and logs them for debugging.
 */
public class TreeModelHandler implements TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		log("changed", e);
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		log("inserted", e);
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		log("removed", e);
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		log("restructured", e);
	}

	private static void log(String what, TreeModelEvent e) {
		Log.logger.debug("tree nodes " + what + " under " + e.getTreePath());
	}
}
