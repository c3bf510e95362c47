/*
 * Table model that stores its schedule-frame owner and lets no cell be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {
    final ScheduleFrame owner;

    ReadOnlyTableModel(ScheduleFrame paramMyTableModel, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramMyTableModel;
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        // Always false, so JTable never starts a cell editor for this model.
        return false;
    }
}
