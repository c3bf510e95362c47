/*
 * Popup menu for a ComboFilter; once hidden while still the combo's current menu, it clears that
 * reference and refreshes the combo's frame.
 */
package unnamed;

import javax.swing.JPopupMenu;

class DropdownPopupMenu extends JPopupMenu {

	final ComboFilter owner;
	DropdownPopupMenu(ComboFilter combo) {
		super();
		this.owner = combo;
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if( !visible) {
			if( this==owner.popupMenu) {
				owner.popupMenu = null;
				ComboFilter.frameOf(owner).refresh();
			}
		}
	}
}
