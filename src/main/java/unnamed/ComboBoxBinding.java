package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box of groups, each shown by its label, with its colour as a border where asked.
 */
class ComboBoxBinding extends JComboBox<Group2> {
	private static final long serialVersionUID = 1L;

	ComboBoxBinding(boolean bordered) {
		setRenderer(new ListItemRenderer(this, bordered));
	}
}
