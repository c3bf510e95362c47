package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the message frame when its button is pressed.
 */
class MessageFrameButtonListener implements ActionListener {
	final MessageFrame frame;

	MessageFrameButtonListener(MessageFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.dispose();
	}
}
