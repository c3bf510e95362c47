package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Repaints a component when it gains or loses the focus, so it can show its focus. */
class FocusRepaintHandler implements FocusListener {
    final Component owner;

    FocusRepaintHandler(Component owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        owner.repaint();
    }
}
