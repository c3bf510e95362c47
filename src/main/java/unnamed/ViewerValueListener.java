/*
 * On each change event, passes the integer value of the dialog's minLimitSlider unchanged to
 * applyDistance, with true as the second argument.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewerValueListener implements ChangeListener{
    final SettingsDialog dialog;
    ViewerValueListener(SettingsDialog parent) {
        dialog = parent;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.applyDistance(dialog.minLimitSlider.getValue(), true);
    }
}
