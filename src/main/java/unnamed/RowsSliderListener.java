package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Pushes the label pitch of the settings dialog to the display settings. */
class RowsSliderListener implements ChangeListener {
    final SettingsDialog dialog;

    RowsSliderListener(SettingsDialog parent) {
        dialog = parent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
