/*
 * Exposes a list of FileEntry3 entries as a Swing table, one row per entry, with columns defined
 * by TableColumn2 by index. The list is received from the caller and held by reference, so changes
 * made to it elsewhere show up after refresh fires a data-changed event. Cells read entry fields
 * directly, and the single editable selection column forwards its toggle to
 * LocaleStrings.handleAction instead of changing the entry here. Errors in reading or editing a
 * cell are logged at debug level and swallowed.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class SubscriptionTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -1849750454719642016L;

	/**
	 * The caller's list, not a copy; row indexes in this model are its indexes.
	 */
	private final List<FileEntry3> rows;

	//////////////////////////////////////////////////////////////////////////////

	public SubscriptionTableModel(List<FileEntry3> rows) {
		this.rows = rows;
	}

	//////////////////////////////////////////////////////////////////////////////

	public void refresh() {
		this.fireTableDataChanged();
	}

	//////////////////////////////////////////////////////////////////////////////

	public int getRowCount() {
		return rows.size();
	}

	//////////////////////////////////////////////////////////////////////////////

	public int getColumnCount() {
		// Reports one column fewer than TableColumn2 has constants, so one constant never appears
		// as a column.
		return (TableColumn2.values().length - 1);
	}

	//////////////////////////////////////////////////////////////////////////////

	public String getColumnName(int col) {
		TableColumn2 column = (TableColumn2.fromIndex(col));
		return column.getName();
	}

	//////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	public Class<?> getColumnClass(int col) {
		TableColumn2 column = (TableColumn2.fromIndex(col));
		return ((Class<?>) column.getType());
	}

	//////////////////////////////////////////////////////////////////////////////

	public Object getValueAt(int row, int col) {
		Object ret = null;
		try {
			// A bad row index throws here and is caught below, leaving the cell null.
			FileEntry3 entry = this.rows.get(row);

			TableColumn2 column = (TableColumn2.fromIndex(col));

			switch (column) {
			case idColumn:
				ret = entry.getId();
				break;
			case selectionColumn:
				// The selection checkbox shows the inverse of the ignored flag: an ignored entry
				// appears unchecked.
				ret = !entry.isIgnored();
				break;
			case stateColumn:
				// Ignored entries always show IGNORED, whatever state the entry itself holds.
				if (entry.isIgnored()) {
					ret = ItemState.IGNORED;
					break;
				}
				ret = entry.getState();
				break;
			case dateColumn:
				ret = entry.getDate();
				break;
			case chargeColumn:
				ret = entry.isCharged();
				break;
			case nameColumn:
				ret = entry.getName();
				break;
			case fileNameColumn:
				ret = entry.getFileName();
				break;
			case originColumn:
				ret = entry.getOrigin();
				break;
			case projectNameColumn:
				ret = entry.getProjectName();
				break;
			case subscriptionState:
				// Entries without a subscription show an empty label rather than null.
				ret = (entry.getSubscription() != null) ? entry.getSubscription().getLabel() : "";
				break;
			case projectIdColumn:
				ret = entry.getProjectId();
				break;
			case originUserColumn:
				ret = entry.getOriginUser();
				break;
			case initialStateColumn:
				ret = entry.getInitialState();
				break;
			case originDateColumn:
				ret = entry.getOriginDate();
				break;
			case importedIdColumn:
				ret = entry.getImportedId();
				break;
			case filteredColumn:
				ret = entry.isFiltered();
				break;
			case refreshColumn:
				ret = entry.isRefresh();
				break;
			case ignoredColumn:
				ret = entry.isIgnored();
				break;
			}
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		return ret;
	}

	//////////////////////////////////////////////////////////////////////////////

	public FileEntry3 getFileAt(int row) {
		return rows.get(row);
	}

	//////////////////////////////////////////////////////////////////////////////

	public boolean isCellEditable(int row, int col) {
		if (col == TableColumn2.selectionColumn.getIndex()) {
			return true;
		} else {
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////

	public void setValueAt(Object value, int row, int col) {
		try {
			FileEntry3 entry = this.rows.get(row);

			boolean fire = false;

			TableColumn2 column = (TableColumn2.fromIndex(col));
			switch (column) {

			case selectionColumn:
				// Unchecking the box (value false) gives b true and code 3; checking it gives code
				// 1. The entry is not changed here; handleAction receives the entry and the code.
				boolean b = !(boolean) value;
				int code = (b) ? 3 : 1;
				LocaleStrings.getInstance().handleAction(entry, code);

				fire = true;
				break;
			default:
				break;
			}

			if (fire) {
				// Fired even though this method did not change the entry, so the row is redrawn
				// from whatever state handleAction left.
				this.fireTableRowsUpdated(row, row);
			}
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}

	}
}
