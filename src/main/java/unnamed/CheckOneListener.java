package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Pushes the first label layer switch of the settings dialog to the display settings. */
class CheckOneListener implements ChangeListener {
    final SettingsDialog dialog;

    CheckOneListener(SettingsDialog parent) {
        dialog = parent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
