package unnamed;

import javax.swing.JButton;

/**
 * Row buffer for grid panel.
 * Stores row data and button for a row in the grid.
 */
class RowBuffer {
    String[] cells;
    JButton button;
    final GridPanel outer;

    RowBuffer(final GridPanel outer) {
        super();
        this.outer = outer;
        this.cells = new String[outer.columnCount - 1];
    }
}
