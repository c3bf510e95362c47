package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the licence dialog's window after a licence change asks to restart the program. */
class WindowHandler extends WindowAdapter {
    final LicenseDialog owner;

    WindowHandler(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.confirmQuit();
    }
}
