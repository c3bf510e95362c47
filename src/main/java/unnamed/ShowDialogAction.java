/*
 * Swing action that passes its Group2 command to the static Popups.showGroup when fired. The
 * Popups instance given to the constructor is kept as owner but not used there.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowDialogAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final Group2 command;
	final Popups owner;

	ShowDialogAction(Popups popups, String name, Group2 horizontalData) {
		super(name);
		owner = popups;
		command = horizontalData;
	}
	
	@Override
	@SuppressWarnings("static-method")
	public void actionPerformed(ActionEvent evt) {
		Popups.showGroup(command);
	}
	
}
