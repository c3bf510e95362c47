/*
 * A modal dialog that shows a bold headline built from msg, the given text in a read-only wrapping
 * text area, and a button row to copy that text to the system clipboard, open a log file or its
 * folder, and close. All titles, labels, resource paths and MigLayout constraints are read from a
 * static string table that unpack fills at class load, so every strings[n] index depends on that
 * table being filled in order. Escape and the Close button both hide the dialog rather than
 * dispose it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog with a message, additional text, and buttons.
 */
public class CopyableMessageDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String[] strings;
	private static final String defaultLabel;

	// decodes the stored strings
	static {
		// The second unpack starts at the index the first one returned, so the two packed blocks
		// fill one contiguous table of 28 slots.
		String[] table = new String[28];
		int count = unpack(table, 0, "", 2, 34);
		unpack(table, count, "", 12, 98);
		strings = table;
		defaultLabel = strings[1];
	}

	private JScrollPane scrollPane;
	private JTextArea textArea;
	/**
	 * Registered for Escape in the constructor; it only hides the dialog.
	 */
	private ActionListener closeAction = event -> close();

	/**
	 * Decodes length-prefixed pieces of the packed text into the table.
	 *
	 * @return the next free index in the table
	 */
	private static int unpack(String[] table, int count, String packed, int length, int seed) {
		// The first piece has the given length; every later piece is preceded by one char whose
		// code is that piece's length.
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// The index i restarts at 0 for each piece, so the key cycle begins fresh with
				// every decoded piece.
				chars[i] = (char) (chars[i] ^ (seed ^ key(i)));
			}
			table[count++] = new String(chars).intern();
			pos += length;
			// Decoding stops when pos reaches the end, so no length char is read after the last
			// piece.
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Returns one of seven values chosen by index modulo 7, repeating every seven characters.
	 */
	private static int key(int index) {
		switch (index % 7) {
			case 0:
				return 26;
			case 1:
				return 24;
			case 2:
				return 23;
			case 3:
				return 49;
			case 4:
				return 34;
			case 5:
				return 114;
			default:
				return 76;
		}
	}

	public CopyableMessageDialog(Window parent, String title, String msg, String text) {
		super(parent, ModalityType.APPLICATION_MODAL);
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE); // exclude from modality
		if (CollectionUtils.isEmpty(title)) {
			title = strings[26]; // default title
		}
		setTitle(title);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus sits inside the dialog.
		getRootPane().registerKeyboardAction(closeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(AppResources.class.getResource(strings[6])));
		getContentPane().setLayout(new MigLayout(strings[20], strings[18], strings[3]));
		JPanel panelHeadline = new JPanel();
		getContentPane().add(panelHeadline, strings[2]);
		panelHeadline.setLayout(new MigLayout("", strings[14], strings[27]));
		JLabel lblMessage = new JLabel(strings[13]); // message
		lblMessage.setFont(new Font(strings[19], Font.BOLD, 0xc));
		// Replaces the text passed to the label's constructor with a prefix from the table
		// followed by msg.
		lblMessage.setText(strings[24] + msg);
		panelHeadline.add(lblMessage, strings[8]);
		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[7]);
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);
		buildButtons(text);
		// Moves the caret to the start so the scroll pane opens at the first line of the text.
		scrollToTop();
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(parent);
	}

	private void buildButtons(String text) {
		JPanel panel = new JPanel();
		(getContentPane()).add(panel, strings[21]);
		panel.setLayout(new MigLayout(strings[10], strings[9], strings[0]));
		JButton btnCopy = new JButton(Message.format(strings[11], new Object[0]));
		panel.add(btnCopy, strings[15]);
		btnCopy.setToolTipText(strings[12]);
		// The lambda captures the constructor's text, so later edits to the text area would not
		// change what is copied.
		btnCopy.addActionListener(event -> {
			try {
		        Toolkit toolkit = Toolkit.getDefaultToolkit();
		        Clipboard clipboard = toolkit.getSystemClipboard();
		        // content for the system clipboard
		        StringSelection strSel = new StringSelection(text);
		        clipboard.setContents(strSel, null);
			} catch (Exception ex) {
				Log.logger.error(strings[17]);
			}
		});
		JButton btnOpenFile = new JButton(Message.format(strings[22], new Object[0]));
		panel.add(btnOpenFile, strings[23]);
		JButton btnOpenFolder = new JButton(Message.format(strings[25], new Object[0]));
		panel.add(btnOpenFolder, strings[16]);
		File[] files = Log.listFiles(Log.logFolder, 1);
		// Only files[0] is ever opened; with an empty array both buttons are disabled and no
		// listener is attached, so nothing indexes into it.
		if (files.length == 0) {
			btnOpenFile.setEnabled(false);
			btnOpenFolder.setEnabled(false);
		} else {
			btnOpenFile.addActionListener(event -> {
				Annotation.open(files[0]);
			});
			btnOpenFolder.addActionListener(event -> {
				Annotation.open(files[0].getParentFile());
			});
		}
		JButton btnClose = new JButton(Message.format(strings[5], new Object[0]));
		panel.add(btnClose, strings[4]);
		// Hides the dialog the same way as Escape.
		btnClose.addActionListener(event -> {
			setVisible(false);
		});
	}
	/**
	 * Scrolls the text area to the top
	 */
	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}
	private void close() {
		setVisible(false);
	}
	public static void main(String[] args) {}
}
