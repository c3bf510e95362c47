/*
 * Swing action shown with the given label that calls toggle on its DebugFlags target each time it
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClosePanelAction extends AbstractAction {
	
	final DebugFlags target;
	
	ClosePanelAction(DebugFlags target, String label) {
		super(label);
		
		this.target = target;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		target.toggle();
	}
	
}
