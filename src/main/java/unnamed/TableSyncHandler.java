package unnamed;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps a result table and its result in step: the path chosen in the table (by its label in the
 * second column) becomes the chosen option of the result.
 */
class TableSyncHandler implements ListSelectionListener {
	private final JTable table;
	private final ResultDocument result;

	TableSyncHandler(JTable table, ResultDocument result) {
		this.table = table;
		this.result = result;
		table.getSelectionModel().addListSelectionListener(this);
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		int row = this.table.getSelectedRow();
		if (event.getValueIsAdjusting() || row < 0 || this.result == null) {
			return;
		}
		Object label = this.table.getValueAt(row, 1);
		if (label != null) {
			this.result.select(label.toString());
		}
	}
}
