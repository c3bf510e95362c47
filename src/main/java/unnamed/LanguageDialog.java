package unnamed;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog {

	private static final long serialVersionUID = 2689925427179519182L;
	ActionListener escapeAction = e -> cancel();
	JFrame owner;

	private GroupedComboBox languageCombo;
	private boolean initialized = false;

	private JDialog dialog;
	private JButton okButton;
	private JCheckBox checkBox;

	private String initialLanguage = "";
	public String selectedLanguage = "";
	public boolean saved = false;

	public LanguageDialog(PanelContext host, Frame frame, String currentLanguage) {
		super(frame, ModalityType.APPLICATION_MODAL);
		setType(Type.UTILITY);
		setResizable(false);

		dialog = this;

		setSize(278, 175);

		this.host = host;

		if (this.host != null) {
			owner = this.host.getFrame();
		}

		if (frame != null) {
			owner = (JFrame) frame;
		}

		initialLanguage = currentLanguage;
		selectedLanguage = initialLanguage;

		addWindowListener(new DialogWindowListener(this));
		addComponentListener(new PopupCenterListener(this));
		addWindowFocusListener(new FrameFocusListener(this));
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		if (this.host != null) {
			profiles = this.host.getAppSettings();
		}

		setTitle(SwingMessage.lookup(labels[8]));
		getContentPane().setLayout(new MigLayout("", labels[11], labels[13]));

		languageCombo = new GroupedComboBox();
		languageCombo.addActionListener(e -> {
			if (initialized) {
				selectedLanguage = ((String[]) languageCombo.getSelectedItem())[2];

				Locale locale0 = new Locale(selectedLanguage);

				SwingMessage.applyLocale(locale0);
				Settings.setLocales(locale0);
				refreshLabels();
			}
		});

		getContentPane().add(languageCombo, labels[6]);

		checkBox = new JCheckBox(SwingMessage.lookup(labels[7]));
		getContentPane().add(checkBox, labels[14]);

		checkBox.setSelected(true);

		okButton = new JButton(SwingMessage.lookup(labels[5]));
		getContentPane().add(okButton, labels[15]);
		okButton.addActionListener(event -> accept());

		okButton.setIcon(IconLoader3.loadIcon(labels[4], labels[3], 12));

		okButton.setActionCommand(labels[16]);

		// Set wider margins for the OK button
		Border border1 = okButton.getBorder();
		EmptyBorder margin = new EmptyBorder(2, 20, 2, 20);
		okButton.setBorder(margin); // Use this to change the margin
		okButton.setBorder(new CompoundBorder(border1, margin));

		this.getRootPane().setDefaultButton(okButton);

		initialized = true;
	}

	private void refreshLabels() {
		String caption = SwingMessage.lookup(labels[1]);
		dialog.setTitle(caption);

		caption = SwingMessage.lookup(labels[12]);
		checkBox.setText(caption);

		caption = SwingMessage.lookup(labels[2]);
		okButton.setText(caption);
	}

	private AppSettings profiles;

	private void accept() {

		onDone();

		if (profiles != null) {
			AppSettings.setLanguage(selectedLanguage);
			profiles.save();
		}

		changed = false;
		saved = true;

		setVisible(false);

		if (host != null) {
			host.getView().refresh();
		}
	}

	private void onDone() {
	}

	PanelContext host;
	boolean changed = false;

	final void cancel() {
		int action = JOptionPane.YES_OPTION;

		final ObservableNode[] options = SettingsDialog.getOptions();

		if (changed) {
			final String msg = SwingMessage.lookup(labels[10]);

			action = JOptionPane.showConfirmDialog(dialog, msg,
					SwingMessage.lookup(labels[0]),
					JOptionPane.OK_CANCEL_OPTION);

		}

		if (action == JOptionPane.CANCEL_OPTION) {
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			if (options != null) {
				return;
			}
		}

		if (action == JOptionPane.YES_OPTION) {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			changed = false;
			selectedLanguage = initialLanguage;

			Locale locale0 = new Locale(initialLanguage);

			SwingMessage.applyLocale(locale0);
			Settings.setLocale(locale0);

			saved = false;

			setVisible(false);

			if (host != null) {
				host.getView().refresh();
			}
		}
	}

	final void selectLanguage() {
		if (initialLanguage.equals("")) {
			initialLanguage = labels[9];
		}

		languageCombo.selectByCode(initialLanguage);
	}

	private static final String[] labels; 

	// Decodes the string table when the class is loaded
	static {
		String[] slots = new String[17];
		int slotIndex = 0;
		String str = "";
		int length = str.length();
		char seed = '\u001b';
		int x = -1;
		keyed: while (true) {
			int key = 9;
			x++;
			String s = str.substring(x, x + seed);
			int mode = -1;
			while (true) {
				char[] chars = s.toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
					case 0: mask = 41; break;
					case 1: mask = 108; break;
					case 2: mask = 112; break;
					case 3: mask = 80; break;
					case 4: mask = 88; break;
					case 5: mask = 78; break;
					default: mask = 32; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
					i++;
				} while (i < chars.length);
				String command = new String(chars).intern();
				switch (mode) {
				case 0:
					slots[slotIndex++] = command;
					if ((x += seed) < length) {
						seed = str.charAt(x);
						break;
					}
					labels = slots;
					break keyed;
				default:
					slots[slotIndex++] = command;
					if ((x += seed) < length) {
						seed = str.charAt(x);
						continue keyed;
					}
					str = "";
					length = str.length();
					seed = '\u000e';
					x = -1;
					break;
				}
				key = 2;
				x++;
				s = str.substring(x, x + seed);
				mode = 0;
			}
		}
	}

}
