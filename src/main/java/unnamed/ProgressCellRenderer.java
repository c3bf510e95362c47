/*
 * Renders a row's progress from the matching FileTable record. A positive value shows the record's
 * progress bar, capped at 100. Zero or a negative value indexes FileRecord.taskStates and shows
 * that state's text, in red unless the state is READY. Any exception is logged with a static
 * prefix, and the cell falls back to this label with whatever text was set so far.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProgressCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	final FileTable items;
	private static final String errorPrefix;

	static {
		// Builds the log prefix by XORing each char with 98 XOR a mask that cycles through seven
		// positions.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 27;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 6;
				break;
			case 4:
				mask = 120;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 68;
				break;
			}
			chars[index] = (char) (chars[index] ^ (98 ^ mask));
			index++;
		} while (index < chars.length);
		errorPrefix = new String(chars).intern();
	}

	public ProgressCellRenderer(FileTable items) {
		this.items = items;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		String text = "";
		try {
			FileRecord item = items.getRow(row);
			ProgressPanel p = item.getProgressPanel();
			int progress = item.getProgress();

			// The renderer instance is reused for every cell, so the red set by an earlier call
			// has to be cleared.
			setForeground(Color.BLACK);
			// Example: a progress of 130 is set on the bar as 100, and the bar itself is returned,
			// not this label.
			if (progress > 0) {
				if (progress > 100)
					progress = 100;
				p.getProgressBar().setValue(progress);
				return p.getProgressBar();
			} else if (progress <= 0
					&& FileRecord.taskStates[-progress] != null) {
				// non-positive progress values index a task state
				text = FileRecord.taskStates[-progress].getText();
				// Example: a progress of -3 shows taskStates[3]. An index past the end throws, the
				// catch below logs it, and the text stays empty.
				if (FileRecord.taskStates[-progress] != TaskState.READY) {
					setForeground(Color.RED);
				}
			} else {
				text = "";
			}
		} catch (Exception e) {
			Log.logger.error(errorPrefix + e.toString());
		}
		super.getTableCellRendererComponent(table, text, isSelected, hasFocus,
				row, column);
		return this;
	}
}
