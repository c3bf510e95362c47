package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the login dialog's window cancels it. */
class DialogCloser extends WindowAdapter {
    final LoginDialog owner;

    DialogCloser(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.cancel();
    }
}
