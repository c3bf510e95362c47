package unnamed;

/** The columns of the point list: the first is the active mark, the id and edit mode columns are kept hidden. */
public enum ColumnIds {
    activeColumn, idColumn, nameColumn, XColumn, YColumn, ZColumn, commentColumn, editModeColumn;

    private static int[] flags = new int[0];

    /** The column's index in the table model. */
    public int getIndex() {
        return ordinal();
    }

    public static int[] getFlags() {
        return flags;
    }
}
