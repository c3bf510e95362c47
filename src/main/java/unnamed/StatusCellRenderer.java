/*
 * Renders an ItemState or RecordState2 value as a label showing the state's text, tooltip and a
 * size-16 icon from IconLoader3, with 5 pixels of left padding. Any other value gives an empty
 * label. A new label is made on each call, so no selection colours are applied.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		JLabel renderedItem = new JLabel();

		if (value instanceof ItemState) {
			String text = "", toolTipText = "", imgName = "";
			// Each listed ItemState reads its own constant. Any other ItemState, ERROR included,
			// falls to default and uses ERROR's text, tooltip and icon.
			switch ((ItemState)value) {

			case UNDEFINED:
				text = ItemState.UNDEFINED.getText();
				toolTipText = ItemState.UNDEFINED.getToolTip();
				imgName = ItemState.UNDEFINED.getIconName();
				break;
			case NEW:
				text = ItemState.NEW.getText();
				toolTipText = ItemState.NEW.getToolTip();
				imgName = ItemState.NEW.getIconName();
				break;
			case DELETED:
				text = ItemState.DELETED.getText();
				toolTipText = ItemState.DELETED.getToolTip();
				imgName = ItemState.DELETED.getIconName();
				break;
			case OUTDATED:
				text = ItemState.OUTDATED.getText();
				toolTipText = ItemState.OUTDATED.getToolTip();
				imgName = ItemState.OUTDATED.getIconName();
				break;
			case UP_TO_DATE:
				text = ItemState.UP_TO_DATE.getText();
				toolTipText = ItemState.UP_TO_DATE.getToolTip();
				imgName = ItemState.UP_TO_DATE.getIconName();
				break;
			case IGNORED:
				text = ItemState.IGNORED.getText();
				toolTipText = ItemState.IGNORED.getToolTip();
				imgName = ItemState.IGNORED.getIconName();
				break;
			default:
				text = ItemState.ERROR.getText();
				toolTipText = ItemState.ERROR.getToolTip();
				imgName = ItemState.ERROR.getIconName();
			}
			// The empty border adds 5 pixels of space on the left only.
			renderedItem.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			renderedItem.setText(text);
			renderedItem.setToolTipText(toolTipText);
			// The icon is requested again on every render call.
			renderedItem.setIcon(IconLoader3.loadIcon("",	imgName, 16));
		} if (value instanceof RecordState2) {
			String text = "", toolTipText = "", imgName = "";
			// Unlisted RecordState2 constants fall to default and take ERROR's text, tooltip and
			// icon.
			switch ((RecordState2)value) {
			case VALIDATED:
				text = RecordState2.VALIDATED.getText();
				toolTipText = RecordState2.VALIDATED.getToolTip();
				imgName = RecordState2.VALIDATED.getIconName();
				break;
			case PENDING:
				text = RecordState2.PENDING.getText();
				toolTipText = RecordState2.PENDING.getToolTip();
				imgName = RecordState2.PENDING.getIconName();
				break;
			case REFUSED:
				text = RecordState2.REFUSED.getText();
				toolTipText = RecordState2.REFUSED.getToolTip();
				imgName = RecordState2.REFUSED.getIconName();
				break;
			default:
				text = RecordState2.ERROR.getText();
				toolTipText = RecordState2.ERROR.getToolTip();
				imgName = RecordState2.ERROR.getIconName();
				break;
			}
			renderedItem.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			renderedItem.setText(text);
			renderedItem.setToolTipText(toolTipText);
			renderedItem.setIcon(IconLoader3.loadIcon("",	imgName, 16));
		}
		return renderedItem;
	}
}
