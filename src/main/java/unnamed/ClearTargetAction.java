/*
 * Swing action that clears the panel of the alignment it was built with by setting it to null.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearTargetAction extends AbstractAction {
	private final Alignment2 target;
	final BaseProperty owner;

	ClearTargetAction(BaseProperty builder, String text, Alignment2 alignment) {
		super(text);
		owner = builder;
		target = alignment;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The target must be a Node2, or this cast throws ClassCastException when the action
		// fires.
		Node2 node = (Node2)target;
		node.setPanel((BasePanel2)null);
	}
	
}
