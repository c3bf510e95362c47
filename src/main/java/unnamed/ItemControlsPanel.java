package unnamed;

import javax.swing.JPanel;

/**
 * The panel of the controls of an item properties panel: enabling or disabling it does the same to
 * every control in it.
 */
class ItemControlsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final ItemPropertiesPanel owner;

	ItemControlsPanel(ItemPropertiesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (java.awt.Component child : getComponents()) {
			if (child instanceof java.awt.Container) {
				EnabledUtil.setEnabledRecursive((java.awt.Container) child, enabled);
			} else {
				child.setEnabled(enabled);
			}
		}
	}
}
