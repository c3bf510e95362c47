/*
 * Collapses the owner toolbar when the pointer is pressed on its control. While hovering it shows
 * a hand cursor on the document, and on exit it restores the library's default cursor name.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MinimizeMouseListener extends MouseAdapter {

    final ViewToolbar owner;

    MinimizeMouseListener(ViewToolbar owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // Acts on press, not click, so the toolbar collapses at button down whatever happens
        // before release.
        owner.setExpanded(false);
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
