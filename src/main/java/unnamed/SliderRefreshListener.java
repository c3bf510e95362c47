/*
 * Swing change listener that calls refreshCount on the PatchModeDialog it was built with, for
 * every change event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderRefreshListener implements ChangeListener{
    final PatchModeDialog dialog;
    SliderRefreshListener(PatchModeDialog owner) {
        dialog = owner;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.refreshCount();
    }

}
