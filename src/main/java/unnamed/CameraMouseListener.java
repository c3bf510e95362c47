/*
 * Switches the owner's document between perspective and orthographic projection on each click and
 * turns the walk navigator on or off to match. It also shows a hand cursor while the pointer is
 * over the control.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CameraMouseListener extends MouseAdapter {

    final ViewToolbar owner;

    CameraMouseListener(ViewToolbar owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {

        final boolean main3D = DebugFlags.isMain3D();
        // Only a WalkViewPanel has the navigator used below, so any other document ignores the
        // click.
        if (!(owner.document instanceof WalkViewPanel)) {
            return;
        }

        boolean enable = false;
        // With the main-3D flag off, perspective goes to orthographic and straight back, ending in
        // perspective with navigation off. The orthographic branch returns to perspective.
        if (owner.document.getProjection() == ProjectionType.PERSPECTIVE) {
            owner.document.setProjection(ProjectionType.ORTHOGRAPHIC);
            enable = true;
            if (!main3D) {
                owner.document.setProjection(ProjectionType.PERSPECTIVE);
                enable = false;
            }
        } else {
            owner.document.setProjection(ProjectionType.PERSPECTIVE);
            enable = false;
        }
        ((WalkViewPanel) owner.document).getNavigator().setNavigating(enable);
        ((WalkViewPanel) owner.document).getNavigator().setAnimated(false);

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
