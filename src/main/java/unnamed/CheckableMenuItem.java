/*
 * A toggle menu item mirroring a ConditionalMenuEntry: its text, selected state and icon are read
 * from the entry by refresh. A single left-button press inverts the entry's enabled value through
 * its onChange callback and then re-reads the entry. The shown state therefore follows whatever
 * onChange did, not a value stored in this item.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

final class CheckableMenuItem extends JMenuItem
{
	final ConditionalMenuEntry item;

	CheckableMenuItem(ConditionalMenuEntry item_)
	{
		super();

		this.item = item_;

		this.refresh();
	}

	private void refresh()
	{
		this.setText(this.item.getName());
		this.setSelected(this.item.evaluateEnabled());
		this.setIcon(this.createIcon(this.item.evaluateEnabled()));
	}

	@Override
	protected void processMouseEvent(MouseEvent event)
	{
		ObservableNode[] nodes = PopupMenuBuilder.getResources();

		// Only a single-click press of the first button toggles, and the value sent is the inverse
		// of the current one. For example, when evaluateEnabled gives true, onChange receives
		// false.
		if ((event.getID() == MouseEvent.MOUSE_PRESSED) && (event.getClickCount() == 1)) {
			if (event.getButton() == MouseEvent.BUTTON1) {
				boolean enabled = !this.item.evaluateEnabled();
				if (this.item.onChange != null) {
					this.item.onChange.accept(enabled);
				}
				this.refresh();
				if (nodes != null) {
					return;
				}
			}
		}
		// Releases are never passed to JMenuItem, so its usual click-on-release does not fire.
		// Other events go through, and so does the toggling press when
		// PopupMenuBuilder.getResources() is null.
		if (event.getID() != MouseEvent.MOUSE_RELEASED) {
			super.processMouseEvent(event);
		}
	}

	protected ImageIcon createIcon(boolean action)
	{
		// The second argument is labels[2] for a checked entry and labels[1] otherwise. The first
		// argument and the size stay the same.
		return IconLoader3.loadIcon(labels[0], action ? labels[2] : labels[1], 10);
	}

	private static final String[] labels;

	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int segmentLength = 16;
		int offset = -1;
		while (true) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength));
			if ((offset += segmentLength) >= length) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		labels = decoded;
	}

	// Decodes an obfuscated string constant.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 79;
				break;
			case 4:
				key = 111;
				break;
			case 5:
				key = 58;
				break;
			default:
				key = 102;
				break;
			}
			chars[index] = (char) (chars[index] ^ (108 ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
