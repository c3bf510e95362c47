package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeDialog extends JDialog {
	private static final long serialVersionUID = -1385175209613859822L;
	public Style defaultStyle;
	public Style fontStyle;
	public Style errorStyle;

	public int result = JOptionPane.CANCEL_OPTION;
	private final ButtonGroup modeGroup = new ButtonGroup();
	JRadioButton standardButton;
	JRadioButton advancedButton;
	public String message = "";

	private JPanel optionsPanel;
	private JPanel modePanel;
	private HeaderPanel headerPanel;
	private JButton okButton;
	private EdfMode mode = EdfMode.UNDEFINED;
	ActionListener escapeListener;
	private JTextPane outputPane;
	private JScrollPane scrollPane;

	private static final String[] strings;
	static {
		// strings are stored as length-prefixed chunks, XOR-ed with a rotating key
		String[] decoder = new String[43];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		int key = 34;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 112;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoder[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = ' ';
			pos = -1;
			key = 10;
			secondPart = true;
		}

		strings = decoder;
	}

	public ModeDialog(JDialog parent, final EdfMode mode) {
		super(parent, ModalityType.APPLICATION_MODAL);
		ObservableNode[] poolOrders = LicenseManager2.getHooks();

		escapeListener = e -> {
			cancel();
		};
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeListener, escape,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				ModeDialog.class.getResource(strings[28])));
		this.mode = mode;
		addWindowListener(new WindowCloser(this, mode));
		setTitle(strings[29]);
		setSize(380, 407);
		getContentPane().setLayout(
				new MigLayout("", strings[24], strings[18]));

		headerPanel = new HeaderPanel(false);
		getContentPane().add(headerPanel, strings[2]);

		modePanel = new JPanel();
		modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(modePanel, strings[11]);
		modePanel.setLayout(new MigLayout("", strings[21], strings[8]));

		standardButton = new JRadioButton(strings[15]);
		standardButton.setFont(new Font(strings[26], 0, 12));
		standardButton.addActionListener(e -> {
			refresh();
		});
		modeGroup.add(standardButton);
		standardButton.setSelected(true);

		modePanel.add(standardButton, strings[14]);

		advancedButton = new JRadioButton(strings[40]);
		advancedButton.setFont(new Font(strings[38], 0, 12));
		advancedButton.addActionListener(e -> {
			refresh();
		});

		modeGroup.add(advancedButton);

		modePanel.add(advancedButton, strings[19]);

		optionsPanel = new JPanel();
		optionsPanel.setBorder(null);
		getContentPane().add(optionsPanel, strings[10]);
		optionsPanel
				.setLayout(new MigLayout(strings[22], strings[5], strings[20]));

		{
			JPanel buttonpanel = new JPanel();
			optionsPanel.add(buttonpanel, strings[41]);
			buttonpanel.setLayout(new MigLayout(strings[32], strings[3],
					strings[0]));
			JButton cancelButton = new JButton(strings[36]);
			cancelButton.setActionCommand(strings[37]);
			cancelButton.setIcon(IconLoader3.loadIcon(strings[6], strings[34],
					16));

			cancelButton.addActionListener(e -> {
				cancel();
			});
			buttonpanel.add(cancelButton, strings[39]);

			okButton = new JButton(strings[17]);
			okButton.setFont(new Font(strings[38], Font.BOLD, 11));
			okButton.setActionCommand(strings[25]);
			okButton.setIcon(IconLoader3
					.loadIcon(strings[13], strings[42], 16));

			okButton.addActionListener(e -> {
				confirm();
			});
			getRootPane().setDefaultButton(okButton);
			buttonpanel.add(okButton, strings[16]);
		}

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[1]);

		outputPane = new JTextPane();
		scrollPane.setViewportView(outputPane);
		outputPane.setText(strings[31]);

		pack();
		setLocationRelativeTo(parent);

		defaultStyle = outputPane.getStyle(strings[27]);
		this.fontStyle = outputPane.addStyle(strings[30], defaultStyle);
		StyleConstants.setFontFamily(this.fontStyle, strings[9]);

		this.errorStyle = this.outputPane.addStyle(strings[23], fontStyle);
		StyleConstants.setForeground(this.errorStyle, Color.RED);
		if (poolOrders != null) {
			ObservableNode.setPool(
					new ObservableNode[3]);
		}
	}

	final void refresh() {
		LicenseManager2.getHooks();
		Document doc = outputPane.getDocument();

		try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e) {
			Log.logger.debug(Log.format(e));
		}
		appendText(strings[4]);
		appendText(strings[35]);

		FeatureFlags[] flags = FeatureFlags.values();
		for (FeatureFlags flag : flags) {
			if (flag.isAdvanced())
				appendText(flag.getDescription() + "\n");
		}
		appendText("\n");
		appendText(strings[12]);
		appendText(strings[7]);
		for (FeatureFlags flag : FeatureFlags.values()) {
			if (!flag.isAdvanced()) {
				appendText(flag.getDescription() + "\n");
			}
		}
		okButton.setEnabled(true);
	}

	public void appendText(String messageString) {
		try {
			Document doc = outputPane.getDocument();
			outputPane.setCaretPosition(doc.getLength());
			outputPane.replaceSelection(messageString);
			Rectangle rec = outputPane.modelToView(doc.getLength());
			if (rec != null) {
				outputPane.scrollRectToVisible(rec);
			}
		} catch (BadLocationException ble) {
			System.out.println(strings[33] + ble);
		}
	}

	private void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
		message = "";
		mode = (standardButton.isSelected()) ? EdfMode.EDFSTANDARD
				: EdfMode.EDFAVANCEE;
	}

	final void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	public int getResult() {
		return result;
	}

	public EdfMode getMode() {
		return mode;
	}

}
