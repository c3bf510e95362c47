package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of a tool button panel's main button: it stops the tool the panel runs and ends the
 * picking of the panel's value.
 */
class PanelAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final ToolButtonPanel owner;

	PanelAction(ToolButtonPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.resetTool(true);
	}
}
