/*
 * Forwards the item picker dialog's focus gains and losses to the focus tracker of the project the
 * dialog holds, passing the dialog itself as the window.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * WindowFocusListener for ItemPickerDialog focus events.
 */
class ItemPickerFocusListener implements WindowFocusListener {

    final ItemPickerDialog dialog;

    ItemPickerFocusListener(final ItemPickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        this.dialog.project.getFocusTracker().windowFocused(this.dialog);
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        this.dialog.project.getFocusTracker().windowUnfocused(this.dialog);
    }
}
