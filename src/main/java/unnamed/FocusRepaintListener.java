/*
 * Repaints the parent of a Defaults panel whenever the panel gains focus; losing focus does
 * nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * FocusListener for managing focus repaint.
 */
class FocusRepaintListener implements FocusListener {

    final Defaults panel;

    FocusRepaintListener(final Defaults panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void focusLost(final FocusEvent e) {
    }

    @Override
    public void focusGained(final FocusEvent e) {
        this.panel.getParent().repaint();;
    }
}
