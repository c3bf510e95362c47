package unnamed;

/**
 * A view that shows the content of the model, its trees and tables; the items of a popup menu depend on
 * whether it is opened in such a view.
 */
public interface ContentView {

	/**
	 * Follows a selection made in another view: selects the rows of the tree table that show the
	 * nodes the change brings in.
	 */
	static void handle(ViewChangeEvent event, DraggableTreeTable table, java.util.List<Integer> statuses, String key) {
		if (table.getUpdating()) {
			return;
		}
		table.setUpdating(true);
		try {
			table.clearSelection();
			for (int row = 0; row < table.getRowCount(); row++) {
				javax.swing.tree.TreePath path = table.getPathForRow(row);
				Object last = path != null ? path.getLastPathComponent() : null;
				if (last instanceof ColumnValueNode && ((ColumnValueNode) last).getRecord() != null
						&& event.getItems().contains(((ColumnValueNode) last).getRecord().getElement())) {
					table.addRowSelectionInterval(row, row);
				}
			}
		} finally {
			table.setUpdating(false);
		}
	}
}
