package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the program's frame (which does nothing on close by itself) disposes of it. */
class CloseHandler extends WindowAdapter {
    final AppFrame owner;

    CloseHandler(AppFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.dispose();
    }
}
