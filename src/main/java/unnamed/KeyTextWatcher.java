package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the login dialog's confirm button while a key is entered. */
class KeyTextWatcher implements DocumentListener {
    final LoginDialog owner;

    KeyTextWatcher(LoginDialog owner) {
        this.owner = owner;
    }

    private void update() {
        // the field gets its first text before the dialog has made its buttons
        if (owner.confirmButton != null) {
            owner.confirmButton.setEnabled(!owner.keyField.getText().trim().isEmpty());
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update();
    }
}
