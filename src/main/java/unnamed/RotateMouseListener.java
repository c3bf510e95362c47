/*
 * Starts a rotation on the owner's document when the pointer is pressed on the control, and shows
 * a hand cursor while hovering over it.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RotateMouseListener extends MouseAdapter {

    final ViewToolbar owner;

    RotateMouseListener(ViewToolbar owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // Called on press so rotation begins at button down, before any release or click arrives.
        owner.document.beginRotate();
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
