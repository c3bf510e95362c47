/*
 * Logs the currently selected table cell when the right mouse button is pressed over the owner's
 * table. All other mouse events are ignored.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse event listener for the table.
 */
class RowClickLogger implements MouseListener {
	/**
	 * The owner whose table's selection is read on each press.
	 */
	final LocaleStrings owner;
	private static final String[] strings;
	RowClickLogger(final LocaleStrings owner) {
		this.owner = owner;
	}
	@Override
	public void mouseClicked(final MouseEvent e) {
		// do nothing here
	}
	@Override
	public void mouseEntered(final MouseEvent e) {
		// do nothing here.
	}
	@Override
	public void mouseExited(final MouseEvent e) {
		// do nothing here.
	}
	@Override
	public void mousePressed(final MouseEvent e) {
		e.getPoint().getLocation();
		// The row and column come from the table's current selection, not from where the click
		// landed.
		final int row = owner.table.getSelectedRow();
		final int col = owner.table.getSelectedColumn();

		// Only BUTTON3 logs anything. BUTTON1 and other buttons fall through without action.
		switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				break;
			case MouseEvent.BUTTON3:
				Log.Log.debug(strings[0] + row + strings[1] + col);
				break;
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		// do nothing here.
	}

	// Decodes the class's string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 6;
		int index = -1;
		// Reads runs of chunkLength chars. The char after each run gives the next run's length and
		// is skipped by the index++.
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 97;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 96;
						break;
				}
				// Uses a fixed key of 56 combined with a seven-position mask cycle.
				chars[pos] = (char) (chars[pos] ^ (56 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
