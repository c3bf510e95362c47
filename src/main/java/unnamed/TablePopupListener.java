/*
 * On a popup-trigger release over a JTable, selects the row under the pointer unless that row is
 * already selected, then shows the menu there, so a multi-row selection survives a right click
 * inside it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

class TablePopupListener extends MouseAdapter {

	private final JTable table;

	private final JPopupMenu menu;

	TablePopupListener(JTable table, JPopupMenu menu) {
		this.table = table;
		this.menu = menu;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if(e.isPopupTrigger()) {
			int row = table.rowAtPoint(e.getPoint());
			int col = table.columnAtPoint(e.getPoint());
			// select the row under the pointer unless it is already selected
			if(!table.isRowSelected(row))
				table.changeSelection(row, col, false, false);
			showPopup(e);
		}
	}

	private void showPopup(MouseEvent e) {
		// The menu is placed one pixel right of and below the pointer.
		menu.show(e.getComponent(), e.getX() + 1, e.getY() + 1);
	}
}
