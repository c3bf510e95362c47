/*
 * Lazily creates one shared 700 by 800 frame and listens to its window and focus events. While the
 * frame is opened, focused or active, an accept-all key filter is registered with the current
 * application context, and it is unregistered when focus is lost, the window deactivates or it
 * closes. getFrame creates the singleton on its first call and shows the frame each time; closing
 * disposes the frame and clears the field, so the next getFrame builds a new one.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class MainWindow3 extends WindowAdapter {
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '4';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// each character is XOR-ed with a fixed key and a mask chosen by its position
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 63;
						break;
					case 1:
						mask = 116;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 36;
						break;
					case 5:
						mask = 77;
						break;
					default:
						mask = 6;
						break;
				}
				chars[index] = (char) (chars[index] ^ (123 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(position);
		}
		strings = decoded;
	}

	private JFrame frame = null;
	/**
	 * Set only by getFrame, so getInstance returns null until getFrame has run once.
	 */
	private static MainWindow3 instance = null;

	public static JFrame getFrame() {
		if (instance == null) {
			instance = new MainWindow3();
		}
		return instance.showFrame();
	}

	public static MainWindow3 getInstance() {
		return instance;
	}

	/**
	 * Builds and configures the frame only when none exists, but makes it visible on every call.
	 */
	private JFrame showFrame() {
		if (frame == null) {
			// The title comes from a message lookup keyed by strings[1], and strings[0] is the
			// file path handed to ImageIcon.
			frame = new JFrame(SwingMessage.lookup(strings[1]));
			frame.setSize(700, 800);
			// The same object is added as both window and focus listener, so its focus overrides
			// take effect.
			frame.addWindowListener(this);
			frame.addWindowFocusListener(this);
			ImageIcon icon = new ImageIcon(strings[0]);
			frame.setIconImage(icon.getImage());
		}
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Accepts every event; the same instance is passed to both register and unregister.
	 */
	private KeyFilter filter = (event -> true);

	@Override
	public void windowGainedFocus(WindowEvent e) {
		AppContext4.current().register(filter);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		AppContext4.current().register(filter);
	}

	@Override
	public void windowActivated(WindowEvent e) {
		AppContext4.current().register(filter);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		AppContext4.current().unregister(filter);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		AppContext4.current().unregister(filter);
		frame.dispose();
		// Clearing the field makes the next showFrame create and configure a fresh frame.
		frame = null;
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		AppContext4.current().unregister(filter);
	}

}
