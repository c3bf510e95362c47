package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * The main window's hotkeys: {@link MainWindowController#hotkeyPrimary} toggles the walk mode of the active view,
 * {@link MainWindowController#hotkeySecondary} logs what the active view shows. Keys typed into text fields, and keys
 * that a window, dialog or filter registered with the context takes, are left to them.
 */
class HotkeyDispatcher implements KeyEventDispatcher {
	final MainWindowController controller;

	HotkeyDispatcher(MainWindowController controller) {
		this.controller = controller;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getID() != KeyEvent.KEY_PRESSED
				|| KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JTextComponent) {
			return false;
		}
		if (controller.app != null && controller.app.isKeyTaken(e)) {
			return false;
		}
		DebugFlags viewer = controller.app != null ? controller.app.getActiveViewer() : null;
		if (viewer == null) {
			viewer = PovWindow.findActive();
		}
		if (viewer == null) {
			return false;
		}
		if (e.getKeyCode() == MainWindowController.hotkeyPrimary) {
			controller.toggleWalkMode(viewer);
			return true;
		}
		if (e.getKeyCode() == MainWindowController.hotkeySecondary) {
			controller.logObject(viewer);
			return true;
		}
		return false;
	}
}
