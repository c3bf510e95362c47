/*
 * Lets the user pick a report file, then writes the project to that path through a DataWriter. It
 * shows status popups before and after the write and logs success or failure. Titles, labels and
 * messages come from the strings table, which the static initializer fills once at class load
 * using unpack and unmask.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

@SuppressWarnings("unused")
class ExportDocumentAction extends AbstractAction {
	final AppContext frame;
	private final AppContext parent;
	
	ExportDocumentAction(AppContext frame, String name, AppContext parent) {
		super(name);
		this.frame  = frame;
		this.parent = parent;
	}
	
	@Override
	@SuppressWarnings("resource")
	public void actionPerformed(ActionEvent e) {
		
		CustomFileChooser cfc = new CustomFileChooser();
		String[] flnm = Project2.getRecentFiles();
		
		cfc.setDialogTitle(Message.format(strings[5]));
		cfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		cfc.setAcceptAllFileFilterUsed(false);
		cfc.addChoosableFileFilter(AppContext.reportFilter);
		cfc.setFileFilter(AppContext.reportFilter);
		String fileName  = "";
		
		// showDialog blocks until the chooser closes; any answer other than approval leaves
		// without writing.
		int ans = cfc.showDialog(parent, Message.format(strings[3]));
		if (ans == JFileChooser.APPROVE_OPTION) {
			fileName = cfc.getSelectedFile().getAbsolutePath() + "";
			// A suffix from the table is appended to the chosen path unconditionally.
			fileName += strings[7];
			// try-with-resources closes the stream even when writeProject throws; the error is
			// logged and the frame is still made visible.
			try (FileOutputStream fos = new FileOutputStream(fileName))
			{
				DataWriter out = new DataWriter(fos);
				TaskButton status = TaskButton.getInstance();
				status.showPopupFor(status.registerFromArgs(strings[0]));

				frame.controller.writeProject(out, strings[2], strings[6], null, false, null, null);
				Log.logger.info(strings[8]);
				status = TaskButton.getInstance();
				status.showPopupFor(status.registerFromArgs(strings[1]));
			} catch (Exception ex) {
				Log.logger.error(strings[4] + Log.describe(ex));
			}
			frame.setVisible(true);
		}
		
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[9];
		// The second call starts at the index the first returned, so both blobs fill one nine-slot
		// array in order.
		int count = unpack("", 70, 31, decoded, 0);
		unpack("", 5, 101, decoded, count);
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
			// Each later entry is preceded by one char whose code is its length: with firstLength
			// 3, chars 0 to 2 form the first entry and char 3 gives the next length.
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static String unmask(char[] chars, int seed) {
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0: key = 103; break;
				case 1: key = 45; break;
				case 2: key = 17; break;
				case 3: key = 12; break;
				case 4: key = 95; break;
				case 5: key = 71; break;
				default: key = 102; break;
			}
			// Each char is XORed with seed ^ key, the key picked by index mod 7, so index 8 uses
			// the same key as index 1.
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
