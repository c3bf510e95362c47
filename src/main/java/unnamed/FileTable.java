package unnamed;

import java.util.List;

import javax.swing.JTable;

public class FileTable {

	public static final FileColumn[] COLUMNS = FileColumn.values();
	private JTable table;
	private FileTableModel model;

	public JTable getTable() {
		return table;
	}
	
	public void setTable(JTable t) {
		this.table = t;
	}
	
	public FileTableModel getModel2() {
		return model;
	}
	
	public void setModel(FileTableModel m) {
		this.model = m;
	}

	/**
	 * Define the FileTable.
	 */
	public FileTable() {
		// Initialize the TableModel
		setTable(new JTable(new FileTableModel(this)));
		setModel((FileTableModel) getTable().getModel());

		// Set column renderers
		getTable().getColumnModel().getColumn(FileColumn.FILETYPE.getIndex()).setCellRenderer(new TooltipIconRenderer(this));
		ProgressCellRenderer renderer = new ProgressCellRenderer(this);
		getTable().getColumnModel().getColumn(FileColumn.STATUS.getIndex()).setCellRenderer(renderer);
	}

	/**
	 * Hide a column in the table by setting all its widths to zero.
	 * <p>
	 * @param column
	 */
	public void hideColumn(int column) {
		getTable().getColumnModel().getColumn(column).setPreferredWidth(0);
		getTable().getColumnModel().getColumn(column).setMinWidth(0);
		getTable().getColumnModel().getColumn(column).setMaxWidth(0);
	}

	/**
	 * Refresh the table model.
	 */
	public void reload() {
		getModel2().refresh();
	}

	/**
	 * We have changed some data in one or more rows.
	 * <p>
	 * @param firstRow
	 * @param lastRow
	 */
	public void fireRowsUpdated(int firstRow, int lastRow) {
		getModel2().fireTableRowsUpdated(firstRow, lastRow);
	}

	/**
	 * Remove a row from the table.
	 * <p>
	 * @param row
	 */
	public void removeRow(int row) {
		getModel2().removeRow(row);
	}

	/**
	 * Add a record to the table model and store its row index in the record.
	 * <p>
	 * @param row
	 */
	public void refreshRow(FileRecord row) {
		row.setRowIndex(((FileTableModel) getTable().getModel()).addRow(row));
	}

	/**
	 * Search for a row containing a value in a column.
	 * <p>
	 * @param value
	 * @param column
	 * @param excludeRecord
	 * @return the row index, or -1 if none matches
	 */
	public int indexOf(String value, int column, FileRecord excludeRecord) {
		for (int i = 0; i < getModel2().getRowCount(); i++) {
			if (excludeRecord != null && excludeRecord == getModel2().getRow(i)) {
				continue;
			}
			if (getModel2().getValueAt(i, column).toString().equalsIgnoreCase(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Search for a row containing a value in a column.
	 * <p>
	 * @param value
	 * @param column
	 * @param excludeRecord
	 * @return the matching record, or null if none matches
	 */
	public FileRecord findRow(String value, int column, FileRecord excludeRecord) {
		for (int i = 0; i < getModel2().getRowCount(); i++) {
			if (excludeRecord != null && excludeRecord == getModel2().getRow(i)) {
				continue;
			}
			if (getModel2().getValueAt(i, column).toString().equalsIgnoreCase(value)) {
				return getModel2().getRow(i);
			}
		}
		return null;
	}

	/**
	 * Get a line in the table.
	 */
	public FileRecord getRow(int i) {
		if (i < getRowCount2()) {
			return getModel2().getRow(i);
		}
		return null;
	}

	/**
	 * Retrieve the number of rows in the table.
	 */
	public int getRowCount2() {
		return getModel2().getRowCount();
	}

	/**
	 * Empty the whole table.
	 */
	public void clearRows() {
		for (int i = getModel2().getRowCount() - 1; i >= 0; i--) {
			getModel2().removeRow(i);
		}
	}

	/**
	 * Count the records whose file type is in the given list.
	 * <p>
	 * @param teams
	 */
	public int countMatching(List<FileType> teams) {
		if (getModel2() == null) {
			return 0;
		}

		return (int) getModel2().getRows()
				.stream()
				.filter(record -> teams.contains(record.getFileType()))
				.count();
	}

}
