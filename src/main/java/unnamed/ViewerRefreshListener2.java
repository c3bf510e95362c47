/*
 * Change listener that pushes the settings of the SettingsDialog it was built with, each time the
 * observed component reports a change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewerRefreshListener2 implements ChangeListener{
    final SettingsDialog dialog;
    ViewerRefreshListener2(SettingsDialog parent) {
        dialog = parent;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
