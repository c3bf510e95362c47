package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Asks for the name of a group or record and selects it in the main window. */
class SearchAction extends AbstractAction {
	final AppContext frame;
	private final AppContext parent;

	SearchAction(AppContext frame, String name, AppContext parent) {
		super(name);
		this.frame = frame;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String id = JOptionPane.showInputDialog(parent, getValue(NAME));
		if (id != null && frame.applySelection(id.trim())) {
			frame.updateTimes();
		}
	}
}
