/*
 * Reports the schedule frame's focus gains and losses to the focus tracker held by the frame's
 * session, passing the frame itself as the window that changed.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * WindowFocusListener for dialog focus events.
 */
class DialogWindowFocusListener implements WindowFocusListener {

    final ScheduleFrame dialog;

    DialogWindowFocusListener(final ScheduleFrame dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        this.dialog.session.getFocusTracker().windowUnfocused(this.dialog);
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        this.dialog.session.getFocusTracker().windowFocused(this.dialog);
    }
}
