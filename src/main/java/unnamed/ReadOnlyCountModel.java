/*
 * Table model that stores its sequence-editor owner and lets no cell be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyCountModel extends DefaultTableModel {
    final SequenceEditor owner;

    ReadOnlyCountModel(SequenceEditor paramSeriesDialog, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramSeriesDialog;
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        // Always false, so JTable never starts a cell editor for this model.
        return false;
    }
}
