/*
 * Popup menu for a TaskButton; once hidden, it clears the button's popupMenu reference.
 */
package unnamed;

import javax.swing.JPopupMenu;

class ContextPopupMenu extends JPopupMenu {

	final TaskButton owner;
	ContextPopupMenu(TaskButton button) {
		super();
		this.owner = button;
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if( !visible) {
			// The check leaves alone a newer menu the button now holds.
			if( this==owner.popupMenu) {
				owner.popupMenu = null;
			}
		}
	}
}
