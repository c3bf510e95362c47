/*
 * Any mouse press on the BlinkingPopupPanel hides its active popup; with no active popup, the
 * press is ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressListener extends MouseAdapter {

    final BlinkingPopupPanel owner;

    PressListener(BlinkingPopupPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if(owner.activePopup != null)
            owner.hidePopup();
    }
}
