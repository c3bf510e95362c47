/*
 * Passes window focus changes to whichever owner the constructor set. A Helpers window is marked
 * suspended when it gains focus and unmarked when it loses focus. An AppFrame gets tracking on and
 * no active node for both events.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {

    /**
     * Exactly one of these is non-null; the handlers test window first.
     */
    final AppFrame owner;
    final Helpers window;

    WindowFocusHandler(AppFrame frame) {
        this.owner = frame;
        this.window = null;
    }

    WindowFocusHandler(Helpers owner) {
        this.owner = null;
        this.window = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent we) {
        if (window != null) {
            this.window.suspended = true;
            return;
        }
        owner.presenter.getController().setTracking(true);
        owner.presenter.getController().setActiveNode(null);
    }

    @Override
    public void windowLostFocus(WindowEvent we) {
        if (window != null) {
            this.window.suspended = false;
            return;
        }
        owner.presenter.getController().setTracking(true);
        owner.presenter.getController().setActiveNode(null);
    }
}
