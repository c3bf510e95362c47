/*
 * Applies the dialog's alphaSlider position as a scale factor through applyScale, with true as the
 * second argument, on every change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewerScaleListener implements ChangeListener{
    final SettingsDialog dialog;
    ViewerScaleListener(SettingsDialog parent) {
        dialog = parent;
    }
    /*
     * The slider gives the scale in percent
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // A slider value of 150 gives a scale of 1.5, and 100 gives 1.0.
        final double value = (double)dialog.alphaSlider.getValue();
        dialog.applyScale(value/100.0, true);
    }

}
