/*
 * On window close, unregisters the owner from the current application context and sets its value
 * holder to -1.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ResetOnCloseListener extends WindowAdapter {
	final ResettableHolder owner;

	ResetOnCloseListener(ResettableHolder owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		AppContext4.current().unregister(owner);
		owner.valueHolder.setValue(new Integer(-1));
	}
}
