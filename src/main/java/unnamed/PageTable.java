package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The table of the pages of a sequence in its editor: one row per page, chosen one at a time.
 */
class PageTable extends JTable {
	private static final long serialVersionUID = 1L;

	final SequenceEditor owner;

	PageTable(SequenceEditor owner, DefaultTableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
	}
}
