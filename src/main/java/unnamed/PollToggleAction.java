package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the window that sets the refresh clock of the main window. */
class PollToggleAction extends AbstractAction {
	final AppContext frame;

	PollToggleAction(AppContext frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean show = !frame.poller.isVisible();
		frame.poller.setVisible(show);
		frame.toggleButton.setSelected(show);
	}
}
