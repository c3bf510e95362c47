/*
 * Renders a cell with the superclass's default label, unless the host panel's renderers map holds
 * a button for the cell's column index. In that case the button is placed in a new panel with a
 * blue background and a BorderLayout, and that panel is returned instead.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ButtonCellRenderer extends DefaultTableCellRenderer {
	final ItemTablePanel host;
	public ButtonCellRenderer(ItemTablePanel host) {
		this.host = host;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
			int row, int column) {
		Component cmp = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		// A null map leaves every column with the default look.
		if(host.renderers==null) return cmp;
		// The map is keyed by the boxed column index, and its value is cast to JButton.
		JButton b = (JButton)
				host.renderers.get(Integer.valueOf(column));
		if(b==null) return cmp;
		JPanel pane = new JPanel(new BorderLayout());
		pane.setBackground(Color.BLUE);
		pane.add(b);
		return pane;
	}
}
