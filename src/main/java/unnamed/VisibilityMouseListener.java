/*
 * Toggles the snapped state of the given walk view on each click and refreshes the owner toolbar's
 * buttons so they show the new state.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VisibilityMouseListener extends MouseAdapter {

    final ViewToolbar owner;

    private final WalkViewPanel view;

    VisibilityMouseListener(ViewToolbar owner, WalkViewPanel view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        boolean snapped = view.isSnapped();
        // The value read just before this call decides the direction; true is passed as the second
        // argument on every toggle.
        view.setSnapped(!snapped, true);
        evt.consume();
        // Runs after the state change so the buttons read the updated snapped value.
        owner.updateButtons();
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // Press and release are consumed too, keeping other listeners on the component from
        // reacting to any part of this click.
        evt.consume();
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        evt.consume();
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
