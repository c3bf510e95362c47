/*
 * Opens the given popup menu where the pointer is when the platform's popup gesture occurs on the
 * listened component.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupTriggerAdapter2 extends MouseAdapter {

    private final JPopupMenu popup;

    PopupTriggerAdapter2(JPopupMenu popup) {
        super();
        this.popup = popup;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showPopup(evt);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        // Release is checked as well as press, since some platforms flag the trigger only on
        // release.
        if (evt.isPopupTrigger()) {
            showPopup(evt);
        }
    }

    private void showPopup(MouseEvent evt) {
        // The event's x and y are in the source component's space, matching the invoker passed to
        // show.
        popup.show(evt.getComponent(), evt.getX(), evt.getY());
    }

}
