/*
 * On close, unregisters the owning choice dialog from the current context when one exists, then
 * sets its option pane's value to -1.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class UnregisterOnCloseListener extends WindowAdapter {
	final ChoiceDialog owner;

	UnregisterOnCloseListener(ChoiceDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		if (AppContext4.current() != null) {
			AppContext4.current().unregister(owner);
		}
		owner.optionPane.setValue(new Integer(-1));
	}
}
