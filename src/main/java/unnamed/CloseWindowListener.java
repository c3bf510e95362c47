/*
 * Handles a frame's close request by asking the host's context whether the window may be removed,
 * then firing the removal event, releasing the host and disposing the frame.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class CloseWindowListener extends WindowAdapter {
	final CloseableOwner owner;

	CloseWindowListener(CloseableOwner owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		boolean debug = DebugFlags.isDebugEnabled();
		AppContext4 context = owner.host.getContext();
		// With no context the close goes ahead; otherwise the Boolean returned for
		// BEFORE_REMOVE_WINDOW decides.
		if (context == null || (Boolean) context.fire(EventType.BEFORE_REMOVE_WINDOW, this)) {
			if (context != null) {
				context.fire(EventType.REMOVE_WINDOW, owner.host);
			}
			owner.host.release();
			owner.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			owner.dispose();
			if (debug) {
				return;
			}
		}
		// Reached when the close was refused, and also after disposal when debug is off.
		owner.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		return;
	}
}
