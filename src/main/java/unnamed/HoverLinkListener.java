/*
 * Makes a component act as a link inside a FileInfoDialog. A click opens the LocatorFinder's
 * target through Annotation.openPath, and hovering switches the dialog frame's cursor between hand
 * and default.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverLinkListener extends MouseAdapter {

    final FileInfoDialog owner;

    private final LocatorFinder item;

    HoverLinkListener(FileInfoDialog dialog, LocatorFinder finder) {
        super();
        this.owner = dialog;
        this.item = finder;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The target is read at click time, so it reflects the finder's state then rather than at
        // construction.
        Annotation.openPath(item.getTarget());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
