/*
 * Turns a close request on the transform dialog window into a call to the dialog's cancel method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindowListener extends WindowAdapter {
	final TransformDialog owner;

	ExitWindowListener(TransformDialog transformDialog) {
		owner = transformDialog;
	}

	public void windowClosing(WindowEvent e) {
		owner.cancel();
	}
}
