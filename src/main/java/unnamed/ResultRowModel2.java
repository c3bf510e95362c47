package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A table model of rows of type R, with one column for each constant of the column enum C. */
public abstract class ResultRowModel2<R, C extends Enum<C>> extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private final List<R> rows = new ArrayList<>();
    private final C[] columns;

    protected ResultRowModel2(Class<C> columnType) {
        this.columns = columnType.getEnumConstants();
    }

    /** The value of the row in the column. */
    protected abstract Object getValue(R row, int rowIndex, C column);

    /** Sets the value of the row in the column. */
    protected abstract void setValue(R row, C column, Object value);

    public List<R> getRows() {
        return rows;
    }

    public R getRow(int index) {
        return index < 0 || index >= rows.size() ? null : rows.get(index);
    }

    public void addRow(R row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void removeRow(int index) {
        if (index < 0 || index >= rows.size())
            return;
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].name();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return getValue(rows.get(row), row, columns[column]);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        setValue(rows.get(row), columns[column], value);
        fireTableCellUpdated(row, column);
    }
}
