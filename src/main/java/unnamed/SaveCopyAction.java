/*
 * Asks the user for one file to save, offering a single extension filter, and writes the text
 * PanelFactory produces for the source alignment into it. The dialog title and filter texts come
 * from the strings table, built at class load by unpack and unmask.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.AbstractAction;

@SuppressWarnings("unused")
class SaveCopyAction extends AbstractAction {
	private final Alignment2 source;
	final AbstractItemBuilder owner;
	
	SaveCopyAction(AbstractItemBuilder owner, String name, Alignment2 source) {
		super(name);
		this.owner = owner;
		this.source = source;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		List<ExtensionFilter> filters = new ArrayList<ExtensionFilter>();
		filters.add(new ExtensionFilter(strings[1], strings[2]));
		FileSelection selection = FileDialogs.choose(ChooserMode.SAVE_ONE, null, strings[0], filters);
		// A cancelled or empty selection returns before anything is written.
		if (!selection.hasFiles()) return;
		File file = selection.getFirstFile();
		TextHelper.writeFile(PanelFactory.createFor(source), file);
		
	}
	private static final String[] strings;

	static {
		String[] decoded = new String[3];
		// One blob supplies the entries from index 0: the first is 6 chars long, and each later
		// one reads its length from the char before it.
		unpack("", 6, 104, decoded, 0);
		strings = decoded;
	}

	/** Splits a blob of length-prefixed entries and unmasks each one; returns the next free index. */
	private static int unpack(String blob, int firstLength, int seed, String[] out, int index) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			out[index++] = unmask(blob.substring(pos, pos + length).toCharArray(), seed);
			pos += length;
			if (pos >= blob.length()) return index;
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static String unmask(char[] chars, int seed) {
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0: key = 90; break;
				case 1: key = 72; break;
				case 2: key = 54; break;
				case 3: key = 87; break;
				case 4: key = 120; break;
				case 5: key = 31; break;
				default: key = 12; break;
			}
			// The mask for index i is seed XOR the key for i mod 7; since XOR is its own inverse,
			// masking the result again gives back the input.
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
