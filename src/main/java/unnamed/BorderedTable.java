/*
 * Draws a red line along the top and bottom of each cell in a selected row, with one pixel of
 * padding left and right, by adjusting the component the normal renderer returns. The owner
 * reference is only stored.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class BorderedTable extends JTable {
	private static final long serialVersionUID = 1L;
	private Border highlightBorder = new MatteBorder(1, 0, 1, 0, Color.RED);
	private Border paddingBorder = new EmptyBorder(0, 1, 0, 1);
	/**
	 * One border instance is shared by every selected cell, which works because borders hold no
	 * per-cell state.
	 */
	private Border selectedRowBorder = new CompoundBorder(highlightBorder, paddingBorder);
	final Owner owner;

	BorderedTable(Owner owner, TableModel m) {
		super(m);
		this.owner = owner;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer r, int row, int col) {
		Component c = super.prepareRenderer(r, row, col);
		// This cast requires every renderer used with this table to return a JComponent, or it
		// throws ClassCastException.
		JComponent jc = (JComponent) c;
		if (isRowSelected(row)) {
			jc.setBorder(selectedRowBorder);
		}
		return c;
	}
}
