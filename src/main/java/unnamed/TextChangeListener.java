package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shows the length of the text typed in a list panel's input area.
 */
class TextChangeListener implements DocumentListener {

	final StringListPanel owner;

	TextChangeListener(StringListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.setCountText(String.valueOf(e.getDocument().getLength()));
	}
}
