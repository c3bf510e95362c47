/*
 * Switches the owner's document to the view mode fixed at construction when the pointer is pressed
 * on the control. It also manages the hand and default cursors on hover.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RotateFaceMouseListener extends MouseAdapter {

    final ViewToolbar owner;
    private final ViewMode2 mode;

    RotateFaceMouseListener(ViewToolbar owner, ViewMode2 mode) {
        super();
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // Sets the same mode on every press, so repeated presses leave the document in that mode
        // rather than toggling it.
        owner.document.setViewMode(mode);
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
