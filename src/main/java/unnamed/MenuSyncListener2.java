/*
 * Refreshes a check-box menu item from a ControlledDockable each time its popup menu is about to
 * appear, so the item reflects current state without any listener on the dockable. Closing or
 * cancelling the popup does nothing.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class MenuSyncListener2 implements PopupMenuListener {
	final ControlledDockable owner;
    MenuSyncListener2(ControlledDockable dockable, final JCheckBoxMenuItem menuItem2) {
    	this.owner = dockable;
        this.menuItem = menuItem2;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        menuItem.setSelected(owner.isShowing());
        menuItem.setEnabled(owner.isEnabledByDefault());
        menuItem.setText(owner.getTitle());
        menuItem.setIcon(owner.getLargeIcon());
        menuItem.setToolTipText(owner.getLabel());
        // Visibility follows isDraggable, so a dockable that is not draggable gets no entry in the
        // menu.
        menuItem.setVisible(owner.isDraggable());
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    }

    private final JCheckBoxMenuItem menuItem;
}
