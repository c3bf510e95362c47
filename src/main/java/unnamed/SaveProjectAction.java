/*
 * Lets the user save the controller's text records to a file. It writes a header through
 * FormHelper, then each record in collection order, to a DataOutputStream. The appended extension
 * depends on which of two chooser filters is selected. A status popup follows a successful write,
 * and any exception is logged; either way the frame is shown again. Titles, messages and
 * extensions come from the strings table built once at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

@SuppressWarnings("unused")
class SaveProjectAction extends AbstractAction {
	private final AppContext parent;
	final AppContext frame;

	
	SaveProjectAction(AppContext frame, String name, AppContext parent) {
		super(name);
		this.frame  = frame;
		this.parent = parent;
	}
	
	
	
	@Override
	@SuppressWarnings("resource")
	public void actionPerformed(ActionEvent e) {
		
		CustomFileChooser cfc = new CustomFileChooser();
		String[] flnm = Project2.getRecentFiles();
		
		cfc.setDialogTitle(Message.format(strings[2]));
		cfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		cfc.setAcceptAllFileFilterUsed(false);
		cfc.addChoosableFileFilter(AppContext.logFilter);
		cfc.addChoosableFileFilter(AppContext.imageFilter);
		cfc.setFileFilter(AppContext.logFilter);
		String fileName  = "";
		
		// Without approval nothing is written and the frame is left untouched.
		int ans = cfc.showDialog(parent, Message.format(strings[1]));
		if (ans == JFileChooser.APPROVE_OPTION) {
			fileName = cfc.getSelectedFile().getAbsolutePath() + "";
			// The selected filter's description is compared with one table entry to choose the
			// extension; any other filter gets the alternative.
			if (cfc.getFileFilter().getDescription().equals(strings[0])) fileName += strings[5];
			else fileName += strings[4];

			try (FileOutputStream fos = new FileOutputStream(fileName))
			{
				DataOutputStream out = new DataOutputStream(fos);
				FormHelper.writeHeader(out);
				@SuppressWarnings("unchecked")
				Collection<TextRecord> collection = frame.controller.getRecordCollection().getRecords();
				for (Iterator<TextRecord> iterator = collection.iterator(); iterator.hasNext();) {
					TextRecord next = iterator.next();
					next.write(out);
				}
				// Closing the DataOutputStream also closes fos, so the close done by
				// try-with-resources afterwards has no further effect.
				out.flush();
				out.close();
				TaskButton status = TaskButton.getInstance();
				status.showPopupFor(status.registerFromArgs(strings[6]));

			} catch (Exception ex) {
				Log.logger.error(strings[3] + Log.describe(ex));
			}
			frame.setVisible(true);
		}
		
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[7];
		int count = unpack("", 3, 68, decoded, 0);
		// The second blob's entries go after the first's, starting at the index the first call
		// returned, in the seven-slot array.
		unpack("", 3, 79, decoded, count);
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
				case 0: key = 124; break;
				case 1: key = 53; break;
				case 2: key = 55; break;
				case 3: key = 36; break;
				case 4: key = 93; break;
				case 5: key = 25; break;
				default: key = 59; break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
