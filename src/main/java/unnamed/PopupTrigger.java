package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Shows the popup menu where the mouse asks for it (the popup trigger, which differs between systems). */
class PopupTrigger extends MouseAdapter {
	private final JPopupMenu popupMenu;

	PopupTrigger(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showIfTrigger(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showIfTrigger(e);
	}

	private void showIfTrigger(MouseEvent e) {
		if (e.isPopupTrigger() && e.getComponent().isShowing()) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
