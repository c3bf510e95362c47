package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Pushes the label spacing of the settings dialog to the display settings. */
class SizeSliderListener implements ChangeListener {
    final SettingsDialog dialog;

    SizeSliderListener(SettingsDialog parent) {
        dialog = parent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
