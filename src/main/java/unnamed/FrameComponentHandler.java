package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Brings the program's frame to the front when it is shown. */
class FrameComponentHandler extends ComponentAdapter {
    final AppFrame owner;
    final AppContext6 presenter;

    FrameComponentHandler(AppFrame owner, AppContext6 presenter) {
        this.owner = owner;
        this.presenter = presenter;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        AppFrame.forceOnTop(owner);
    }
}
