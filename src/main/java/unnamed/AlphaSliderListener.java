package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the transparency slider of the settings dialog (in percent) to the settings. */
class AlphaSliderListener implements ChangeListener {
    final SettingsDialog dialog;

    AlphaSliderListener(SettingsDialog parent) {
        dialog = parent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.applyScale(dialog.alphaSlider.getValue() / 100.0, true);
    }
}
