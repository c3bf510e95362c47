package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Pushes the second label layer switch of the settings dialog to the display settings. */
class FlagCheckListener implements ChangeListener {
    final SettingsDialog dialog;

    FlagCheckListener(SettingsDialog parent) {
        dialog = parent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
