/*
 * Swing change listener that calls pushSettings on the SettingsDialog given at construction, for
 * every change event it receives.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewerRefreshListener implements ChangeListener{
    final SettingsDialog dialog;
    ViewerRefreshListener(SettingsDialog parent) {
        dialog = parent;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
