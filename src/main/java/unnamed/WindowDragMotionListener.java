/*
 * Moves the splash window with the mouse during a drag and keeps the grabbed point under the
 * cursor.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class WindowDragMotionListener implements MouseMotionListener {
    final SplashFrame window;

    WindowDragMotionListener(SplashFrame window) {
        this.window = window;
    }

    public void mouseDragged(MouseEvent e) {
        Point p = e.getLocationOnScreen();
        // Subtracting SplashFrame's static dragOrigin keeps that offset. With an origin of (10,5)
        // and the cursor at (300,200), the window moves to (290,195).
        window.setLocation(p.x - SplashFrame.dragOrigin.x, p.y - SplashFrame.dragOrigin.y);
    }

    public void mouseMoved(MouseEvent e) {

    }
}
