/*
 * On every change event, calls pushSettings on the SettingsDialog passed to the constructor and
 * does nothing else with the event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewerRefreshListener3 implements ChangeListener{
    final SettingsDialog dialog;
    ViewerRefreshListener3(SettingsDialog parent) {
        dialog = parent;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
