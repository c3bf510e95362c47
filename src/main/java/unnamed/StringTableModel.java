/*
 * Read-only two-column table model for the popup table. Both columns report String, so JTable
 * renders them as text and never edits a cell.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class StringTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;
    final PopupTable owner;

    StringTableModel(PopupTable paramItemPickerTable, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramItemPickerTable;
    }

    /**
     * Two entries; querying a column of 2 or more throws ArrayIndexOutOfBoundsException.
     */
    Class<?>[] columnClasses = {String.class, String.class};

    @Override
    public Class<?> getColumnClass(int paramInt) {
        return this.columnClasses[paramInt];
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        return false;
    }
}
