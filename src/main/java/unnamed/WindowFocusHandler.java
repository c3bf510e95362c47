package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {

    final AppFrame owner;

    WindowFocusHandler(AppFrame frame) {
        this.owner = frame;
    }

    @Override
    public void windowGainedFocus(WindowEvent we) {
        owner.presenter.getController().setTracking(true);
        owner.presenter.getController().getSelection().setCurrent(null);
    }

    @Override
    public void windowLostFocus(WindowEvent we) {
        owner.presenter.getController().setTracking(true);
        owner.presenter.getController().getSelection().setCurrent(null);
    }
}
