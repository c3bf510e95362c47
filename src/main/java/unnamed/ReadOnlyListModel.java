/*
 * Table model that stores its editor-frame owner and lets no cell be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyListModel extends DefaultTableModel {
    final EditorFrame owner;

    ReadOnlyListModel(EditorFrame paramItemSelectorDialog, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramItemSelectorDialog;
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        // Always false, so JTable never starts a cell editor for this model.
        return false;
    }
}
