/*
 * When the left button is released with the IS_LOADED column selected, takes the Config2 at the
 * selected row index from the owner group's items. A loaded entry is shown with a new
 * ProgressWorker; otherwise the other showContext overload is called.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableRowOpenListener extends MouseAdapter {

	final CampaignTablePanel owner;

	TableRowOpenListener(CampaignTablePanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if(e.getButton() != MouseEvent.BUTTON1)
			return;
		if(isColumnSelected(PropertyKey3.IS_LOADED)) {
			Config2 gc = ((GroupNode) owner.getGroup()).getItems().get(owner.table.getSelectedRow());
			if((Boolean) gc.getValue(PropertyKey3.IS_LOADED)) {
				AppContext5.getInstance().showContext(gc, true, ProgressWorker.create());
			} else {
				AppContext5.getInstance().showContext(gc, null, 0, true);
			}
		}
	}

	private boolean isColumnSelected(ColumnKey m) {
		// Returns false for a missing table or key; otherwise compares the selected column's name
		// to the key's name with ==.
		if(owner.table == null || m == null)
			return false;
		else if(owner.table.getColumnName(owner.table.getSelectedColumn()) == m.name())
			return true;
		else
			return false;
	}
}
