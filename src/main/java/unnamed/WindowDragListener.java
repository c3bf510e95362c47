package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Pressing the mouse on the splash window marks where a drag holds it; releasing it ends the drag. */
class WindowDragListener extends MouseAdapter {
    final SplashFrame window;

    WindowDragListener(SplashFrame window) {
        this.window = window;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        SplashFrame.dragOrigin = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        SplashFrame.dragOrigin = null;
    }
}
