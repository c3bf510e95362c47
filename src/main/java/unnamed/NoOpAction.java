/*
 * Swing action that carries only a label and does nothing when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	NoOpAction(String label) {
		super(label);
	}

	public void actionPerformed(ActionEvent e) {}
}
