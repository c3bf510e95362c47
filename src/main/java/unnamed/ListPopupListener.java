/*
 * Handles mouse input on an ItemListDialog's list. A double click updates the selected item, then
 * refreshes the section. A popup-trigger release selects the row under the pointer and shows the
 * context menu for it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListPopupListener extends MouseAdapter {

    final ItemListDialog owner;

    ListPopupListener(ItemListDialog dialog) {
        super();
        this.owner = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            owner.updateSelectedItem();
            owner.refreshSection();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if(!e.isPopupTrigger())
            return;
        e.consume();
        int index = owner.itemList.locationToIndex(e.getPoint());
        owner.itemList.setSelectedIndex(index);
        owner.showContextMenu(e);
    }
}
