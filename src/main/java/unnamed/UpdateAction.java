package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads the project's synchronised entries anew and brings the main window's views up to date. */
class UpdateAction extends AbstractAction {
	final AppContext frame;

	UpdateAction(AppContext frame, String name, AppContext parent) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (frame.getSession() != null) {
			frame.getSession().load(true, false, false, null, 0);
		}
		frame.updateTimes();
	}
}
