package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Pushes the label height offset of the settings dialog to the display settings. */
class HeightSliderListener implements ChangeListener {
    final SettingsDialog dialog;

    HeightSliderListener(SettingsDialog parent) {
        dialog = parent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
