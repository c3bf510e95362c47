package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathChooserField extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel contentPanel;
	private AppContext2 owner;
	private AppSettings model;
	private boolean ready = false;
	private boolean updating = false;
	private JTextField pathField;
	private JButton browseButton;
	private String currentText;
	private JLabel statusLabel;
	private boolean mustExist;
	private String value = "";
	private String suffix = "";
	private String title = "";
	private String hint = "";
	private final EventListenerList listeners = new EventListenerList();
	private JLabel infoLabel;
	private JPopupMenu popupMenu;
	private JMenuItem pasteItem;
	private JMenuItem clearItem;
	private JMenuItem copyItem;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		this.pathField.setText(this.value);
		refreshState();
	}

	public void addPathListener(StateListener listener) {
		listeners.add(StateListener.class, listener);
	}

	public void removePathListener(StateListener listener) {
		listeners.remove(StateListener.class, listener);
	}

	public StateListener[] getPathListeners() {
		return listeners.getListeners(StateListener.class);
	}

	public PathChooserField(final JDialog dialog, final AppContext2 owner, AppSettings model, String title, final String suffix, final String hint, final boolean mustExist) {

		try {

			this.contentPanel = new JPanel();
			this.model = model;
			this.owner = owner;
			this.suffix = suffix;
			this.title = title;
			this.hint = hint;
			this.mustExist = mustExist;

			setLayout(new MigLayout(strings[1], strings[18], strings[13]));
			setPreferredSize(new Dimension(425, 57));

			if (!this.title.equals("")) {
				contentPanel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}

			this.popupMenu = new JPopupMenu();
			attachPopupMenu(contentPanel, popupMenu);

			this.copyItem = new JMenuItem(strings[30]);
			popupMenu.add(copyItem);

			this.pasteItem = new JMenuItem(strings[29]);
			popupMenu.add(pasteItem);

			this.clearItem = new JMenuItem(strings[8]);
			popupMenu.add(clearItem);

			contentPanel.setLayout(new MigLayout("", strings[3], strings[6]));
			add(contentPanel, strings[28]);
			{
				{
					this.infoLabel = new JLabel(strings[24]);
					contentPanel.add(infoLabel, strings[7]);
				}
				{
					this.statusLabel = new JLabel(strings[17]);
					contentPanel.add(statusLabel, strings[12]);
				}
			}
			{
				this.pathField = new JTextField();
				contentPanel.add(pathField, strings[27]);
				pathField.setColumns(10);
				pathField.addKeyListener(new PathFieldKeyListener(this));
				pathField.setToolTipText(this.hint);
				pathField.setFont(new Font(strings[16], 0, 11));
				pathField.setColumns(10);
			}
			{
				this.browseButton = new JButton();
				browseButton.setIcon(IconLoader3.loadIcon(strings[21], strings[22], 16));
				browseButton.setMaximumSize(new Dimension(30, 30));
				browseButton.setFocusPainted(false);
				contentPanel.add(browseButton, strings[25]);
				browseButton.addActionListener((ActionEvent e) -> {
					{
						this.owner.prepareFileDialog();
						File f = new File(pathField.getText());
						CustomFileChooser fileChooser = new CustomFileChooser();
						fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						fileChooser.setCurrentDirectory(f.getAbsoluteFile());
						fileChooser.setSelectedFile(f.getAbsoluteFile());
						fileChooser.setDialogTitle(SwingMessage.lookup(strings[2]));
						fileChooser.setApproveButtonText(SwingMessage.lookup(strings[0]));
						int result = fileChooser.showOpenDialog(dialog);
						dialog.requestFocus();
						switch (result) {
						case 0:
							if (fileChooser.getSelectedFile() != null) {
								File f2;
								if (fileChooser.getSelectedFile().exists()) {
									f2 = fileChooser.getSelectedFile();
								} else {
									f2 = new File(fileChooser.getSelectedFile().getParent());
								}
								pathField.setText(f2.getAbsolutePath());
							}
							break;
						}
						fileChooser.removeAll();
						refreshState();
					}
				});
			}

			ready = true;

			EnabledUtil.setPopupMenuRecursive(contentPanel, popupMenu);

			refreshState();

		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	public static Boolean validatePath(JTextField pathField, JLabel indicatorLabel, String path, String suffix, boolean mustExist) {
		int[] guard = PathChooserPanel.getGuard();
		Boolean retult = null;
		try {
			check: {
				if (path.equals("")) {
					path = pathField.getText();
					if (!path.endsWith(File.separator)) {
						break check;
					}
					path = path.substring(0, path.lastIndexOf(File.separator));
					if (guard == null) {
						break check;
					}
				}
				// a missing path ending with the suffix is checked through its parent folder
				if ((new File(path).exists()) || (!path.endsWith(suffix))) {
					break check;
				}
				path = path.substring(0, path.lastIndexOf(File.separator));
			}
			String status = "";
			String iconType = "";
			File f = new File(path);

			indicatorLabel.setText("");
			if (mustExist) {
				if (new File(pathField.getText()).exists()) {
					iconType = strings[5];
					status = SwingMessage.lookup(strings[19]);
					pathField.setForeground(Color.BLACK);
					retult = Boolean.valueOf(true);
				} else {
					iconType = strings[23];
					status = SwingMessage.lookup(strings[9]);
					pathField.setForeground(Color.RED);
					retult = Boolean.valueOf(false);
				}
			} else if (f.canWrite()) {
				if (new File(pathField.getText()).exists()) {
					iconType = strings[11];
					status = SwingMessage.lookup(strings[10]);
					pathField.setForeground(Color.BLACK);
					retult = Boolean.valueOf(true);
				} else {
					iconType = strings[26];
					status = SwingMessage.lookup(strings[20]);
					pathField.setForeground(ColorPalette.ORANGE);
					retult = Boolean.valueOf(false);
				}
			} else {
				iconType = strings[14];
				status = SwingMessage.lookup(strings[15]);
				pathField.setForeground(Color.RED);
			}
			indicatorLabel.setIcon(IconLoader3.loadIcon("", iconType, 16));
			indicatorLabel.setToolTipText(status);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
		return retult;
	}

	final void refreshState() {
		int[] guard = PathChooserPanel.getGuard();
		try {
			if (this.model != null) {
				if ((ready) && (!this.updating)) {
					this.updating = true;
					currentText = pathField.getText();
					Boolean pathState = validatePath(pathField, this.statusLabel, currentText, "", mustExist);
					if ((pathState == null) || (!pathState)) {
						value = "";
						if (guard != null) {
							value = (currentText + suffix);
						}
					} else {
						value = (currentText + suffix);
					}
					pathField.setToolTipText(pathField.getText());

					StateEvent event = null;
					StateListener[] pathListeners;
					int i = (pathListeners = getPathListeners()).length;
					for (int j = 0; j < i; j++) {
						StateListener listener = pathListeners[j];
						if (event == null) {
							event = new StateEvent(this);
						}
						listener.onStateChanged(event);
					}
					this.updating = false;
				}
			}
		} catch (Exception e) {
			Log.logger.error(strings[4] + e.getMessage());
		}
		this.updating = false;
	}

	private static void attachPopupMenu(Component component, final JPopupMenu popupMenu) {
		component.addMouseListener(new PopupTrigger(popupMenu));
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0017';
		int position = -1;
		int key = 28;
		boolean lastPart = false;

		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is xor-ed with the part key and a rotating mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 76;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			position = -1;
			key = 74;
			lastPart = true;
		}
		strings = decoded;
	}
}
