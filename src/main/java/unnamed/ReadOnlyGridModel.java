/*
 * Table model that stores its item-picker dialog owner and lets no cell be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyGridModel extends DefaultTableModel {
    final ItemPickerDialog owner;

    ReadOnlyGridModel(ItemPickerDialog paramEventsDialog, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramEventsDialog;
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        // Always false, so JTable never starts a cell editor for this model.
        return false;
    }
}
