package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Starts the active view while the main window is active and stops it while another window is. */
class ControllerWindowListener extends WindowAdapter {
	final MainWindowController controller;

	ControllerWindowListener(MainWindowController controller) {
		this.controller = controller;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		controller.startActive();
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		controller.stopActive();
	}
}
