package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a point table: each a named point with its X, Y and Z; user-defined points can be edited. */
public class UnitTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static final String[] COLUMNS = { "Name", "X", "Y", "Z" };

    private final List<UnitOption> rows = new ArrayList<>();

    /** The row that is selected, or -1. */
    int rowIndex = -1;

    public List<UnitOption> getRows() {
        return rows;
    }

    public UnitOption getRow(int index) {
        return index < 0 || index >= rows.size() ? null : rows.get(index);
    }

    public void addRow(UnitOption row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void clear() {
        rows.clear();
        rowIndex = -1;
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? String.class : Double.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return rows.get(row).isEditable();
    }

    @Override
    public Object getValueAt(int row, int column) {
        UnitOption option = rows.get(row);
        switch (column) {
        case 0:
            return option.getName();
        case 1:
            return option.getPosition().x;
        case 2:
            return option.getPosition().y;
        default:
            return option.getPosition().z;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        UnitOption option = rows.get(row);
        switch (column) {
        case 0:
            option.setName(String.valueOf(value));
            break;
        case 1:
            option.getPosition().x = ((Number) value).doubleValue();
            break;
        case 2:
            option.getPosition().y = ((Number) value).doubleValue();
            break;
        default:
            option.getPosition().z = ((Number) value).doubleValue();
            break;
        }
        fireTableCellUpdated(row, column);
    }
}
