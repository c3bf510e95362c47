/*
 * Sets the toolbar document's cursor to a hand while the pointer is over the listened component,
 * and restores the CursorLibrary default when it leaves.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverCursorListener extends MouseAdapter {

    final ViewToolbar owner;

    HoverCursorListener(ViewToolbar toolbar) {
        super();
        this.owner = toolbar;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.document.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // The cursor is restored by name, so the exit cursor is whatever CursorLibrary names as
        // the default.
        owner.document.setCursorName(CursorLibrary.defaultCursorName);
    }
}
