/*
 * Prompts modally for a password and returns it as text. The constructor builds a content panel
 * with an icon, a heading, an icon button wired to EchoCharAdapter, and a centered password field
 * that limitLength cuts to maxLength characters; a lower pane holds cancel and OK buttons.
 * prompt() places the dialog near its owner and blocks in setVisible(true) until close() hides and
 * disposes it, then reads the field. Escape and cancel clear the field before closing, so they
 * yield an empty string, while Enter in the field and OK keep the typed text. Visible texts and
 * layout constraints come from the strings table filled when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * A password dialog prompt
 */
public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Read by getPassword after the dialog has closed; escape and cancel empty it first.
	 */
	JPasswordField passwordField;
	private Component owner;

	/**
	 * Longest text limitLength allows; typing a ninth character leaves only the first eight.
	 */
	private int maxLength = 8;

    /**
     * Set once in the constructor and applied to the password field so typed characters show as
     * this symbol.
     */
    private final char echoChar;
	/**
	 * Clears the field before closing, so prompt returns an empty string, the same result as the
	 * cancel button.
	 */
	ActionListener escapeAction = (e) -> {
        passwordField.setText("");
        close();
    };

    /**
	 * Get current password text
     * @return entry
     */
    public String getPassword() {
		// Copies the field's char array into a new String; works after dispose because the field
		// object is still held.
		return String.valueOf(passwordField.getPassword());
	}

	/**
	 * Launch prompt
     *
	 * @param args (unused)
	 */
	public static void main(String[] args) {
		// Runs the prompt with no owner, then echoes the entered text in a message box; any
		// exception is only logged at debug level.
		try {
			PasswordDialog dialog = new PasswordDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String pw = dialog.prompt();
			JOptionPane.showMessageDialog(null, new StringBuilder(strings[23])
				.append(pw).toString(),
					strings[25],
					JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
	}

    /**
	 * Create the dialog.
     *
	 * @param onr parent window
     */
    public PasswordDialog(Window onr) {
        // Application modality is what makes setVisible in prompt block until close is called.
        super(onr, ModalityType.APPLICATION_MODAL);
        EditionRegistry.getHooks();

		this.echoChar = '\u2022';

        setTitle(strings[26]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.owner = onr;
		setType(Type.UTILITY);
		setResizable(false);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever component inside the dialog has focus.
		getRootPane().registerKeyboardAction(this.escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new DialogCloseListener(this));
		getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(this.contentPanel, strings[17]);
		this.contentPanel
				.setLayout(new MigLayout("", strings[12], strings[0]));

		JLabel lblExclamation = new JLabel("");
		lblExclamation.setIcon(IconLoader.loadIcon(strings[9], strings[22],
				24));
		this.contentPanel.add(lblExclamation, strings[31]);

		JLabel lblPasswordRequired = new JLabel(strings[2]);
		lblPasswordRequired.setFont(new Font(strings[8], Font.BOLD, 16));
		this.contentPanel.add(lblPasswordRequired, strings[5]);

		JButton devil = new JButton("");
		devil.addMouseListener(new EchoCharAdapter(this));
		this.contentPanel.add(devil, strings[14]);

		devil.setContentAreaFilled(false);
		devil.setBorder(null);
		devil.setIcon(IconLoader.loadIcon(strings[1], strings[11],
				24));
		devil.setPressedIcon(IconLoader.loadIcon(strings[1], strings[27],
				24));

		JPanel passwordPanel = new JPanel();
		this.contentPanel.add(passwordPanel, strings[29]);
		passwordPanel.setLayout(new MigLayout(strings[13],
				strings[3], strings[21]));

		this.passwordField = new JPasswordField();
        this.passwordField.setEchoChar(this.echoChar);
		this.passwordField.setText("");
		this.passwordField.addActionListener((e) -> PasswordDialog.this.close());
		this.passwordField.setHorizontalAlignment(SwingConstants.CENTER);
		this.passwordField.setFont(new Font(strings[33], Font.BOLD, 40));
		this.passwordField.setText("");
		// limitLength is called on each text change of the field.
		EnabledUtil.addTextChangeListener(this.passwordField, this::limitLength);
		passwordPanel.add(this.passwordField, strings[18]);
		this.passwordField.setColumns(10);

		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[28]);
		buttonPane.setLayout(new MigLayout(
				"", strings[30],
				strings[32]));

		JButton cancelButton = new JButton(strings[15]);
		cancelButton.addActionListener((e) -> {
            PasswordDialog.this.passwordField.setText("");
            PasswordDialog.this.close();
        });
		cancelButton.setActionCommand(strings[16]);
		cancelButton.setIcon(IconLoader.loadIcon(strings[1],
				strings[24], 16));
		buttonPane.add(cancelButton, strings[19]);

		JButton okButton = new JButton(strings[20]);
		okButton.addActionListener((e) -> PasswordDialog.this.close());
		okButton.setFont(new Font(strings[10], Font.BOLD, 14));
		okButton.setActionCommand(strings[6]);
		okButton.setIcon(IconLoader.loadIcon(strings[1], strings[4],
				16));
		buttonPane.add(okButton, strings[7]);
		// Enter triggers OK through the root pane when a component without its own Enter action
		// has focus.
		getRootPane().setDefaultButton(okButton);
		this.passwordField.setText("");

		pack();

		if(Registry.getPool() != null) {
            EditionRegistry.setHooks(new Registry[5]);
		}
	}

	/**
	 * Keeps the first maxLength characters and drops the rest; text at or under the limit, or a
	 * null source, is left alone.
	 */
	private void limitLength(ChangeEvent e) {
		JTextField f = (JTextField) e.getSource();
		if (f != null) {
			String text = f.getText();
			if (text.length() > maxLength) {
				f.setText(text.substring(0, maxLength));
			}
		}
	}

	/**
	 * Prompt for password dialog
     *
     * @return user-entered password
     */
	public String prompt() {
        // Returns only after close, because the modal setVisible call blocks until the dialog is
        // hidden.
        setLocationRelativeTo(this.owner);
		setVisible(true);
		return getPassword();
	}

	/**
	 * Hiding releases the blocked setVisible in prompt; dispose then frees the window while the
	 * field keeps its text.
	 */
	final void close() {
		setVisible(false);
		dispose();
	}



	private static final String[] strings;


	// decode the obfuscated string table
	static {
		// Holds the 34 entries that the constructor and main index as strings[0] to strings[33].
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\f';
		int pos = -1;
		outer: for (;;) {
			int key = 7;
			pos++;
			// Each pass takes chunkLength characters after the length character at pos.
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			for (;;) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 39;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 93;
						break;
					}
					// Every character is XORed with key combined with a mask that repeats every
					// seven positions.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < length);
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					// The character just after a chunk gives the length of the next one; running
					// past dataLength ends this data string.
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					// After the first data string runs out, decoding restarts on a second string
					// with chunk length 8 and key 123.
					data = "";
					dataLength = data.length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				key = 123;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
	}

}
