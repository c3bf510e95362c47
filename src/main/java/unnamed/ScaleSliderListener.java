package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Passes the scale slider of the settings dialog (in percent) on to the settings; all views follow once the slider is let go. */
class ScaleSliderListener implements ChangeListener {
    final SettingsDialog dialog;

    ScaleSliderListener(SettingsDialog parent) {
        dialog = parent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.updateScale(dialog.scaleSlider.getValue() / 100.0, !dialog.scaleSlider.getValueIsAdjusting());
    }
}
