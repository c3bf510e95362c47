/*
 * A JXTreeTable that keeps its Dispatcher owner and shows a wait cursor whenever it is disabled,
 * and the default cursor when it is enabled again.
 */
package unnamed;

import java.awt.Cursor;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

class CursorTreeTable extends JXTreeTable {
	final Dispatcher owner;

	CursorTreeTable(Dispatcher owner, TreeTableModel treeModel) {
		super(treeModel);
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		final Cursor cursor = new Cursor(enabled
				? Cursor.DEFAULT_CURSOR
				: Cursor.WAIT_CURSOR);
		setCursor(cursor);
	}
}
