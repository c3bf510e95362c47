/*
 * Pairs a UnitTableModel with the JXTable showing it, with AmountEditor registered for Amount
 * cells, and routes row reads, adds, clearing and the row index to the model. The model-touching
 * methods check it for null first, except setRowIndex and getRowIndex, which use the field
 * directly.
 */
package unnamed;

import java.util.List;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class ResultTable2 {

    public UnitTableModel getModel() {
        return this.model;
    }

    private UnitTableModel model = new UnitTableModel();


    public JXTable getTable() {
        return this.table;
    }

    /**
     * Field initializers run in textual order, so the model above exists before this table is
     * built on it.
     */
    private final JXTable table = new JXTable(model);

    public ResultTable2() {
        table.setDefaultEditor(Amount.class, new AmountEditor());
    }

    public UnitTableModel getCurrentModel() {
        return getModel();
    }

    public List<UnitOption> getRows() {
        return getModel().getRows();
    }

    public void hideColumn(int column) {
        if (getModel() == null) {
            return;
        }

        final TableColumnModel columnModel = getTable().getColumnModel();

        // All three widths go to zero so the column takes no space and cannot be dragged wider;
        // the index is a view index into the table's column model.
        columnModel.getColumn(column).setPreferredWidth(0);
        columnModel.getColumn(column).setMinWidth(0);
        columnModel.getColumn(column).setMaxWidth(0);
    }

    public void reset() {
        final UnitTableModel tableModel = getModel();
        if (tableModel != null) {
            tableModel.clear();
        }

    }

    /**
     * Add a row to the table
     *
     * @param unitOption the row to add
     */
    public void addRow(UnitOption unitOption) {
        final UnitTableModel tableModel = getModel();
        if (tableModel != null) {
            tableModel.addRow(unitOption);
        }

    }

    public void setRowIndex(int index) {
        this.model.rowIndex = index;
    }

    public int getRowIndex() {
        return this.model.rowIndex;
    }

    /**
     * Get the row at the given index
     *
     * @param index the row index
     * @return the row, or null if there is no model
     */
    public UnitOption getRow(int index) {
        final UnitTableModel tableModel = getModel();
        if (tableModel != null) {
            return tableModel.getRow(index);
        }

        return null;
    }
}
