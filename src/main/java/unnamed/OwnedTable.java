/*
 * Paints alternating row backgrounds: even view rows keep the table background and odd rows turn
 * light gray, so row 3 is gray. Selected rows are skipped and keep the renderer's selection color.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class OwnedTable extends JTable {
	private static final long serialVersionUID = 1L;
	final Owner owner;

	OwnedTable(Owner owner, TableModel m) {
		super(m);
		this.owner = owner;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer r, int row, int col) {
		Component c = super.prepareRenderer(r, row, col);
		if (!isRowSelected(row))
			c.setBackground(row % 2 == 0 ? getBackground() : Color.LIGHT_GRAY);
		return c;
	}
}
