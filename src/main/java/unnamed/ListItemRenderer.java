/*
 * Draws each list cell by reusing one panel that holds a centred text field. For a Group2 value it
 * shows the group's label and, when bordered, a matte border in the group's colour; any other
 * value leaves the field as the previous cell set it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class ListItemRenderer extends JPanel implements ListCellRenderer {
	
	// constructor
	public ListItemRenderer(ComboBoxBinding outer, boolean bordered) {
		super();
		this.outer = outer;
		this.bordered = bordered;
		// configure layout
		this.textField = new JTextField();
		this.textField.setHorizontalAlignment(JTextField.CENTER);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(textField);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		if(value instanceof Group2) {
			Group2 group = (Group2) value;
			if(group != null) {
				int h = 2;
				// A selected cell gets 10-pixel left and right edges instead of 2, so it stands
				// out, while the top and bottom stay at 2.
				int w = isSelected ? 10 : 2;
				
				if(bordered)
					textField.setBorder(BorderFactory.createMatteBorder(h, w, h, w, group.getColor()));
				
				textField.setText(group.getLabel());
			}
		}
		// The same panel is returned for every cell, so text and border carry over from the last
		// Group2 rendered.
		return this;
	}
	
	/* Fields */
	private static final long serialVersionUID = 1L;
	private JTextField textField;
	private boolean bordered;
	final ComboBoxBinding outer;
}
