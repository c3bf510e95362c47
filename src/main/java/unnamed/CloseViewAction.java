package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the main window. */
class CloseViewAction extends AbstractAction {
	final AppContext frame;

	CloseViewAction(AppContext frame, String name, AppContext parent) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.dispose();
	}
}
