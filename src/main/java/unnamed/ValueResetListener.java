/*
 * On close, sets the owning input dialog's option pane value to -1 and leaves the application
 * context untouched.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ValueResetListener extends WindowAdapter {
	final InputDialog owner;

	ValueResetListener(InputDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.optionPane.setValue(new Integer(-1));
	}
}
