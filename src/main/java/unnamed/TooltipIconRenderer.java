/*
 * Shows a FileType value as a centred icon of size 20, loaded through IconLoader3.loadScaledIcon,
 * with the type's tooltip and no text, on this reused label. Errors, for example a value that is
 * not a FileType, are logged with a static prefix. The label then keeps the tooltip and icon set
 * by the previous call.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipIconRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	final FileTable items;
	private static final String errorPrefix;

	static {
		// Builds the prefix the same way as ProgressCellRenderer, with key 4 and a different mask
		// cycle.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 54;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 93;
				break;
			case 4:
				mask = 24;
				break;
			case 5:
				mask = 22;
				break;
			default:
				mask = 116;
				break;
			}
			chars[index] = (char) (chars[index] ^ (4 ^ mask));
			index++;
		} while (index < chars.length);
		errorPrefix = new String(chars).intern();
	}

	TooltipIconRenderer(FileTable items) {
		this.items = items;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		try {
			String toolTipText, imgName;
			toolTipText = ((FileType)value).getToolTip();
			imgName = ((FileType)value).getIconName();
			setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			setToolTipText(toolTipText);
			setIcon(IconLoader3.loadScaledIcon(imgName, 20));
			setHorizontalAlignment(SwingConstants.CENTER);
		} catch (Exception e) {
			Log.logger.error(errorPrefix + e.toString());
		}
		// Passing empty text keeps the cell icon-only, and the superclass then applies the table's
		// selection colours.
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus,
				row, column);
		return this;
	}
}
