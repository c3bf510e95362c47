package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of the entries of a site in the detail window: one row selected at a time.
 */
class RecordTable extends JTable {
	private static final long serialVersionUID = 1L;

	final MainWindow owner;

	RecordTable(MainWindow owner, TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
