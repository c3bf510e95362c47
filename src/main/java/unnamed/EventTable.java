package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The table of the order dialog: its last column holds the check boxes that pick the rows to load. */
class EventTable extends JTable {
	private static final long serialVersionUID = 1L;

	EventTable(AppContext frame, TableModel model) {
		super(model);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == getColumnCount() - 1 ? Boolean.class : super.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == getColumnCount() - 1;
	}
}
