package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.function.IntFunction;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import geometry.ClickData;

public class ClipboardPopups {

	public static boolean stripIgnored = true;
	public static boolean replaceEmpty = false;
	private static final String[] decoded;

	// Decodes the obfuscated string table.
	static {
		String[] strings = new String[8];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0002';
		int index = -1;
		int salt = 40;
		boolean secondBlob = false;
		while (true) {
			index++;
			char[] chars = blob.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 61;
					break;
				case 4:
					key = 20;
					break;
				case 5:
					key = 124;
					break;
				default:
					key = 44;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (salt ^ key));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += chunkLength) < blobLength) {
				chunkLength = blob.charAt(index);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0002';
			index = -1;
			salt = 62;
			secondBlob = true;
		}
		decoded = strings;
	}

	public static String formatRow(ClickData raw) {
		return StringUtil.toRowString(raw);
	}
	public static String clean(String raw) {
		return normalize(raw, stripIgnored, replaceEmpty);
	}
	public static String normalize(String bestString, boolean removeIgnoreChars, boolean stripZeros) {
		if (removeIgnoreChars) bestString = bestString.replaceAll(LengthUnit.current().getIgnoredPattern(), "");
		if (stripZeros) bestString = bestString.replace("", "");
		bestString = bestString.trim().replaceAll("", "").replaceAll("", " ");
		return bestString.replaceAll(decoded[6], " ").replaceAll(decoded[4], " ").replaceAll(" ", "\t");
	}

	public ClipboardPopups(JTextField text, String menuItemLabel, String columnHeader) {
		JPopupMenu cellMenu = new JPopupMenu();
		attachMenu(text, cellMenu);
		JMenuItem textCopyOption = new JMenuItem(menuItemLabel);
		textCopyOption.addActionListener(e -> {
			String[] options = ComponentDefaults.getOptions();
			String clipString = clean(text.getText());
			StringSelection clipChange = null;
			if (columnHeader.equals("")) {
				clipChange = new StringSelection(clipString);
				if (options != null) {
					clipChange = new StringSelection(columnHeader + "\t" + clipString);
				}
			} else {
				clipChange = new StringSelection(columnHeader + "\t" + clipString);
			}
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			clipboard.setContents(clipChange, null);
		});
		cellMenu.add(textCopyOption);
	}
	public ClipboardPopups(JTextArea text, String menuItemLabel, String columnHeader) {
		JPopupMenu cellMenu = new JPopupMenu();
		attachMenu(text, cellMenu);
		JMenuItem textCopyOption = new JMenuItem(menuItemLabel);
		textCopyOption.addActionListener(e -> {
			String[] options = ComponentDefaults.getOptions();
			String clipString = text.getText();
			StringSelection clipChange = null;
			if (columnHeader.equals("")) {
				clipChange = new StringSelection(clipString);
				if (options != null) {
					clipChange = new StringSelection(columnHeader + "\t" + clipString);
				}
			} else {
				clipChange = new StringSelection(columnHeader + "\t" + clipString);
			}
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			clipboard.setContents(clipChange, null);
		});
		cellMenu.add(textCopyOption);
	}
	public ClipboardPopups(JLabel text, String menuItemLabel, String columnHeader, boolean isPath) {
		JPopupMenu cellMenu = new JPopupMenu();
		attachMenu(text, cellMenu);
		JMenuItem textCopyOption = new JMenuItem(menuItemLabel);
		textCopyOption.addActionListener(e -> {
			String[] options = ComponentDefaults.getOptions();
			String clipString = "";
			if (isPath) {
				clipString = text.getToolTipText();
				if (options != null) clipString = text.getText(); 
			} else clipString = text.getText();
			clipString = clipString.replace(decoded[5], "").replace(decoded[7], "").replace(decoded[3], "\n");
			if (columnHeader!=null && columnHeader.equals("") && clipString.contains(columnHeader)) {
				clipString = clipString.substring(clipString.indexOf(columnHeader));
			}
			StringSelection clipChange = new StringSelection(clipString);
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			clipboard.setContents(clipChange, null);
		});
		cellMenu.add(textCopyOption);
	}

	public static void addRowMenu(JTable table, IntFunction<ClickData> fn, String columnHeader) {
		JPopupMenu cellMenu = new JPopupMenu();
		attachMenu(table, cellMenu);
		
		JMenuItem rowCopyOption = new JMenuItem(SwingMessage.lookup(decoded[2]));
		rowCopyOption.addActionListener(e -> {
			Clipboards.setClipboardItem(fn.apply(table.getSelectedRow()));
		});
		cellMenu.add(rowCopyOption);

		JMenuItem fullCopyOption = new JMenuItem(SwingMessage.lookup(decoded[1]));
		fullCopyOption.addActionListener(e -> {
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			String[] options = ComponentDefaults.getOptions();
			int rows = model.getRowCount();
			StringBuilder themeBuilder = new StringBuilder(columnHeader);
			int row = 0;
			// With options set, the first row is appended before the row count is checked.
			if (options != null || row < rows) {
				do {
					ClickData clickData = fn.apply(row);
					themeBuilder.append(String.format(decoded[0]));
					themeBuilder.append(ClipboardPopups.formatRow(clickData));
					row++;
				} while (row < rows);
			}
			Clipboards.setClipboardText(themeBuilder.toString());
		});
		cellMenu.add(fullCopyOption);
	}

	
	protected static void attachMenu(JTable table, JPopupMenu menu) {
		table.addMouseListener(new TablePopupListener(table, menu));
	}
	protected static void attachMenu(Component comp, JPopupMenu menu) {
		comp.addMouseListener(new PopupDisplayListener(menu));
	}
	
}
