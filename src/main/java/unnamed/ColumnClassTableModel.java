/*
 * Table model that stores its settings panel owner and reports a fixed class per column, so a
 * JTable can choose renderers and editors by column.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModel extends DefaultTableModel {
    final SettingsPanel2 owner;

    ColumnClassTableModel(SettingsPanel2 paramGameSettingsPanel, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramGameSettingsPanel;
    }

    /**
     * Column 0 reports Byte, a Number, so JTable uses its number renderer there; the other four
     * report Object and are shown as text.
     */
    Class[] columnClasses = {
            Byte.class, Object.class, Object.class, Object.class, Object.class};

    @Override
    public Class getColumnClass(int paramInt) {
        // Any index of 5 or more throws ArrayIndexOutOfBoundsException, so the model must not have
        // more than five columns.
        return this.columnClasses[paramInt];
    }
}
