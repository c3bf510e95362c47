/*
 * Sets the owning dialog's keyboardEnabled flag to true when its window gains focus and to false
 * when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener {
	final ToolbarDialog owner;

	FocusTracker(ToolbarDialog toolbarDialog) {
		this.owner = toolbarDialog;
	}

	public void windowGainedFocus(WindowEvent windowEvent) {
		this.owner.keyboardEnabled = true;
	}

	public void windowLostFocus(WindowEvent windowEvent) {
		this.owner.keyboardEnabled = false;
	}
}
