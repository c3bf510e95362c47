package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Cancels the record dialog when its window is closed. */
class WindowCloseHandler extends WindowAdapter {
	final RecordDialog owner;

	WindowCloseHandler(RecordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.cancel();
	}
}
