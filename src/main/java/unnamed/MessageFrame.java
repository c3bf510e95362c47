/*
 * Shows a message in a window that ends the program when closed. The constructor lays out a
 * read-only text pane, a text area and a button in a border layout, and setMessage fills the pane.
 * Every content type, layout constraint and label comes from STRINGS, which the static block fills
 * once when the class loads. The button's listener receives this frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane textPane;
	private static final String[] STRINGS;

	// decodes the string table used by this frame
	static {
		String[] table = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = 5;
		int position = -1;
		int key = 29;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 58;
					break;
				}
				// Worked number: at index 8 the mask is 123 (8 % 7 = 1), and 29 ^ 123 = 102 is the
				// value XORed into that char.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				// The char after each segment holds the next segment's length, so segments are
				// stored as a length char followed by its chars.
				partLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				partLength = 6;
				position = -1;
				key = 114;
				lastBlock = true;
			}
		}
		STRINGS = table;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the frame later on the Swing event dispatch thread through the launcher, not on
		// the calling thread.
		EventQueue.invokeLater(new MessageFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame() {
		// Closing this frame exits the JVM, unlike TimerSettingsFrame, which only disposes itself.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);
		
		textPane = new JTextPane();
		textPane.setContentType(
				STRINGS[4]);
		textPane.setEditable(false);
		textPane.setOpaque(false);
		contentPanel.add(textPane, 
				STRINGS[5]);
		
		JTextArea btnOk = new JTextArea();
		contentPanel.add(btnOk, 
				STRINGS[0]);
		
		JButton finished = new JButton(
				STRINGS[1]);
		finished.addActionListener(new MessageFrameButtonListener(this));
		contentPanel.add(
				finished,
				STRINGS[3]);
	}

	public void setMessage(String message) {
		textPane.setMaximumSize(new Dimension(100, 50));
		// The message is placed between a fixed prefix and suffix from the table.
		textPane.setText(new StringBuilder(
				STRINGS[2])
				.append(message).append(
						STRINGS[6]).toString()
				
		);
		
	}

}
