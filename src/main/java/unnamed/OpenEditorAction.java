/*
 * Swing action that asks the current AppContext2 to open the Group2 command captured at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenEditorAction extends AbstractAction {
	private final Group2 command;
	
	OpenEditorAction(String name, Group2 command) {
		super(name);
		this.command = command;
	}
	
	@Override
	@SuppressWarnings("static-method")
	public void actionPerformed(ActionEvent e) {
		AppContext2.current().open(command);
	}
}
