/*
 * Shows a JPopupMenu at the pointer position whenever a popup trigger arrives.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupDisplayListener extends MouseAdapter {

	private final JPopupMenu menu;

	PopupDisplayListener(JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked, because platforms differ in which event carries the
		// popup trigger.
		if(e.isPopupTrigger())
			showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if(e.isPopupTrigger())
			showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
