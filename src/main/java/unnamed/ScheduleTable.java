package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of the periods of a record in its schedule window: one row selected at a time.
 */
class ScheduleTable extends JTable {
	private static final long serialVersionUID = 1L;

	final ScheduleFrame owner;

	ScheduleTable(ScheduleFrame owner, TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
