/*
 * Swing action that, when fired, applies its scene item through the Flags handler with
 * ApplyMode.NONE. The handler and item are set at construction, and the toolbar owner is stored
 * but not used.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyDefaultAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final SceneItem item;
	private final Flags handler;
	final Toolbar2 owner;

	ApplyDefaultAction(Toolbar2 builder, String name,  Flags node, SceneItem alignment) {
		super(name);
		owner = builder;
		handler  = node;
		item = alignment;
	}
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	@SuppressWarnings("static-method")
	public void actionPerformed(ActionEvent e) {
		handler.apply(ApplyMode.NONE, item);
	}
	
}
