package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Brings the controls of a recording dialog up to date with its state whenever it gets the focus back.
 */
class FocusRefresher implements WindowFocusListener {

    final RecordDialog2 owner;

    FocusRefresher(RecordDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        owner.applyState(null);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
