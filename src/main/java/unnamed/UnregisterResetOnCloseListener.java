/*
 * On close, unregisters the owning prompt dialog from the current context, then sets its option
 * pane's value to -1.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class UnregisterResetOnCloseListener extends WindowAdapter {
	final PromptDialog owner;

	UnregisterResetOnCloseListener(PromptDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		AppContext4.current().unregister(owner);
		owner.optionPane.setValue(new Integer(-1));
	}
}
