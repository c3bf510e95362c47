/*
 * Forwards an ItemEditorFrame's focus gains and losses to the focus tracker of a Project2, passing
 * the frame as the affected window. The Project2 is supplied separately rather than reached
 * through the frame.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * WindowFocusListener for ItemEditorFrame focus events.
 * Notifies the project about window focus changes.
 */
class ItemEditorFocusListener implements WindowFocusListener {

    /**
     * Window reported to the tracker on each focus change.
     */
    final ItemEditorFrame owner;
    /**
     * Project2 whose focus tracker receives both notifications.
     */
    private final Project2 outer;

    ItemEditorFocusListener(final ItemEditorFrame owner, final Project2 outer) {
        super();
        this.owner = owner;
        this.outer = outer;
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        this.outer.getFocusTracker().windowFocused(this.owner);
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        this.outer.getFocusTracker().windowUnfocused(this.owner);
    }
}
