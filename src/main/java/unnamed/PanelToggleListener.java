/*
 * On a checkbox action, adds the given panel to a ProfilePanel's panelArea with a fixed layout
 * constraint, or removes it, then revalidates and repaints the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class PanelToggleListener implements ActionListener {
	/**
	 * Layout constraint passed to each add call, built once at class load.
	 */
	private static final String constraint = decode("", 116);
	final ProfilePanel frame;
	private final JPanel panel;

    PanelToggleListener(ProfilePanel frame, JPanel panel) {
		this.frame = frame;
		this.panel = panel;
	}

	// Restores an obfuscated string constant.
	private static String decode(String text, int key) {
		// Each char is XORed with key XOR a mask chosen by position mod 7.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	 /**
	* Updates the panel area when the checkbox changes.
	*/
    public void actionPerformed(ActionEvent event) {
		String[] keys = ScheduleFrame.getKeys();
        JCheckBox cb = (JCheckBox)event.getSource();

        // When selected, the panel is removed and added back only if ScheduleFrame.getKeys()
        // returned non-null; when cleared it is added.
        if (cb.isSelected()) {
			frame.panelArea.remove(panel);
            if (keys != null)
                frame.panelArea.add(panel, constraint);
        } else
		    frame.panelArea.add(panel, constraint);

        // validate lays out the changed container again, and repaint(50) requests a repaint within
        // 50 milliseconds.
        frame.validate();
        frame.repaint(50);
    }
}
