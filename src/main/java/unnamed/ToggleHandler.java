package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The check box of an item properties panel that shows or hides the panel's controls.
 */
class ToggleHandler implements ActionListener {
	final ItemPropertiesPanel panel;

	ToggleHandler(ItemPropertiesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean shown = ((AbstractButton) e.getSource()).isSelected();
		this.panel.mainPanel.setVisible(shown);
		this.panel.revalidate();
		this.panel.repaint();
	}
}
