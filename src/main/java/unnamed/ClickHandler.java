package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the popup of the row of a popup table that is clicked.
 */
class ClickHandler extends MouseAdapter {

    final PopupTable owner;

    ClickHandler(PopupTable owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = owner.rowAtPoint(e.getPoint());
        if (row >= 0) {
            owner.handleRowClick(row, e);
        }
    }
}
