package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Selects the row of a popup table under the mouse as it moves, and keeps the row a drag started on.
 */
class MotionHandler extends MouseMotionAdapter {

    final PopupTable owner;
    final AtomicInteger dragging;

    MotionHandler(PopupTable owner, AtomicInteger dragging) {
        this.owner = owner;
        this.dragging = dragging;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        dragging.set(-1);
        int row = owner.rowAtPoint(e.getPoint());
        if (row >= 0 && row != owner.getSelectedRow()) {
            owner.setRowSelectionInterval(row, row);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragging.get() < 0) {
            dragging.set(owner.rowAtPoint(e.getPoint()));
        }
    }
}
