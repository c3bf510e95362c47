/*
 * Shows a string cell value as its file base name, with the directory and extension stripped by
 * commons-io FilenameUtils, and puts the full string in the tooltip. A fresh label is created on
 * each call, so no selection colours are applied.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.io.FilenameUtils;

public class FileNameCellRenderer extends DefaultTableCellRenderer{

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		JLabel renderedItem = new JLabel();
		renderedItem.setText(FilenameUtils.getBaseName((String)value));
		renderedItem.setToolTipText((String)value);

		return renderedItem;

	}

}
