/*
 * On press, runs the supplied canvas action against the owner's document. Hovering swaps the
 * document cursor between a hand and the default named cursor.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MoveMouseListener extends MouseAdapter {

    final ViewToolbar owner;
    /**
     * Supplied at construction, so one listener class serves any canvas action, with each instance
     * bound to exactly one.
     */
    private final CanvasAction action;

    MoveMouseListener(ViewToolbar owner, CanvasAction action) {
        super();
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        action.perform(owner.document);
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
