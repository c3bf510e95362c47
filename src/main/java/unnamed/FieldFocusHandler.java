package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Selects the text of the login dialog's key field when it gets the focus, so typing replaces it. */
class FieldFocusHandler extends FocusAdapter {
    final LoginDialog owner;

    FieldFocusHandler(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.keyField.selectAll();
    }
}
