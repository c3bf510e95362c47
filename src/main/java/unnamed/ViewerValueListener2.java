/*
 * On each change event, passes the integer value of the dialog's maxLimitSlider unchanged to
 * applyOffset, with true as the second argument.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewerValueListener2 implements ChangeListener{
    final SettingsDialog dialog;
    ViewerValueListener2(SettingsDialog parent) {
        dialog = parent;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.applyOffset(dialog.maxLimitSlider.getValue(), true);
    }
}
