package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class IconSettingsFrame extends JFrame {

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(() -> {
			try {
				IconSettingsFrame frame = new IconSettingsFrame();
				frame.setVisible(true);
			}
			catch (Exception e) {
				Log.logger.error(e);
			}
		});
	}

	private JPanel contentPanel;
	static ColorPickerPanel iconButton;
	private JTextField textField;
	private JCheckBox checkBox;

	private static final String[] strings;

	static {
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\r';
		int offset = -1;
		int seed = 30;
		boolean secondBlock = false;

		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 121;
					break;
				case 4:
					key = 14;
					break;
				case 5:
					key = 105;
					break;
				default:
					key = 60;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < encodedLength) {
				// each further chunk is prefixed by its length
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondBlock) {
				strings = decoded;
				iconButton = new ColorPickerPanel();
				break;
			}
			// the remaining entries come from a second block with its own seed
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0005';
			offset = -1;
			seed = 55;
			secondBlock = true;
		}
	}

	/**
	 * Create the frame.
	 */
	public IconSettingsFrame() {
		ObservableNode[] hooks = ColorPickerPanel.getHooks();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 05, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);

		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[6]);
		panel.setLayout(new MigLayout("", strings[1], strings[3]));
		iconButton = new ColorPickerPanel();
		iconButton.setBounds(0, 0, 32, 32);
		LineBorder lineBorder = new LineBorder(Color.BLACK, 2);
		iconButton.setBorder(lineBorder);
		iconButton.addActionListener(new ThemeAction(this, null, strings[5], iconButton));
		panel.add(iconButton, strings[7]);

		checkBox = new JCheckBox(strings[0]);
		panel.add(checkBox, strings[2]);

		textField = new JTextField();
		panel.add(textField, strings[4]);
		textField.setColumns(10);

		if (hooks != null) {
			ColorPickerPanel.setHooks(new ObservableNode[5]);
		}
	}
}
