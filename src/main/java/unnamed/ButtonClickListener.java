package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the popup of the items when the panel's button is clicked.
 */
class ButtonClickListener implements ActionListener {

	final BlinkingPopupPanel owner;

	ButtonClickListener(BlinkingPopupPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.showPopup();
	}
}
