/*
 * Table model that stores its main-window owner and lets no cell be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyCellModel extends DefaultTableModel {
    final MainWindow owner;

    ReadOnlyCellModel(MainWindow paramMainWindow, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramMainWindow;
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        // Always false, so JTable never starts a cell editor for this model.
        return false;
    }
}
