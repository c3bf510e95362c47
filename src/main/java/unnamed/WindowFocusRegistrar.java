package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * WindowFocusListener that tells the project's focus tracker when a panel
 * window gains or loses the focus.
 */
class WindowFocusRegistrar implements WindowFocusListener {

    final BasePanel panel;

    WindowFocusRegistrar(final BasePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        this.panel.project.getFocusTracker().windowUnfocused(this.panel);
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        this.panel.project.getFocusTracker().windowFocused(this.panel);
    }
}
