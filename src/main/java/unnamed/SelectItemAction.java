/*
 * Reads the tool's own selected item before clearState runs. It then selects the tool in the
 * shared AppContext3 with that item, or with null when the tool rejects it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectItemAction extends AbstractAction {
	
	final ToolAction model;
	
	SelectItemAction(ToolAction model, String label) {
		super(label);
		this.model = model;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Item item = model.getSelectedItem();
		model.clearState();
		if(!model.accepts(item)) {
			item = null;
		}
		AppContext3.getInstance()
		.select(model, item);
	}
}
