package unnamed;

/**
 * The rows of the point list: each a named point with its X, Y and Z. The active mark shows the selected row, the
 * comment the kind of point; only user-defined points can be edited.
 */
public class UnitTableModel extends ResultRowModel2<UnitOption, ColumnIds> {
    private static final long serialVersionUID = 1L;

    /** The row that is selected, or -1. */
    int rowIndex = -1;

    public UnitTableModel() {
        super(ColumnIds.class);
    }

    @Override
    public void clear() {
        rowIndex = -1;
        super.clear();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (ColumnIds.values()[column]) {
        case activeColumn:
        case editModeColumn:
            return Boolean.class;
        case idColumn:
            return Long.class;
        case XColumn:
        case YColumn:
        case ZColumn:
            return Double.class;
        default:
            return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        switch (ColumnIds.values()[column]) {
        case nameColumn:
        case XColumn:
        case YColumn:
        case ZColumn:
            return getRow(row).isEditable();
        default:
            return false;
        }
    }

    @Override
    protected Object getValue(UnitOption option, int row, ColumnIds column) {
        switch (column) {
        case activeColumn:
            return row == rowIndex;
        case idColumn:
            return option.getScaleId();
        case nameColumn:
            return option.getName();
        case XColumn:
            return option.getPosition().x;
        case YColumn:
            return option.getPosition().y;
        case ZColumn:
            return option.getPosition().z;
        case commentColumn:
            return String.valueOf(option.getKind());
        default:
            return option.isEditable();
        }
    }

    @Override
    protected void setValue(UnitOption option, ColumnIds column, Object value) {
        switch (column) {
        case nameColumn:
            option.setName(String.valueOf(value));
            break;
        case XColumn:
            option.getPosition().x = ((Number) value).doubleValue();
            break;
        case YColumn:
            option.getPosition().y = ((Number) value).doubleValue();
            break;
        case ZColumn:
            option.getPosition().z = ((Number) value).doubleValue();
            break;
        default:
            break;
        }
    }
}
