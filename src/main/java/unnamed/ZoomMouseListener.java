package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The cursor feedback of a view toolbar's expand button; the button's action expands the toolbar. */
class ZoomMouseListener extends MouseAdapter {

    final ViewToolbar owner;

    ZoomMouseListener(ViewToolbar owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        owner.document.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        owner.document.setCursorName(CursorLibrary.defaultCursorName);
    }

}
