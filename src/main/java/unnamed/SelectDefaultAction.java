/*
 * Clears the tool's state, then selects the tool in the shared AppContext3 together with the
 * currently selected node, or with null when the tool does not accept that node.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectDefaultAction extends AbstractAction {
	
	final ToolAction model;
	
	SelectDefaultAction(ToolAction model, String label) {
		super(label);
		this.model = model;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		model.clearState();
		AppContext3 context = AppContext3.getInstance();
		Node2 node = context.getSelected();
		if(!model.accepts(node)) {
			node = null;
		}
		context.select(model, node);
	}
}
