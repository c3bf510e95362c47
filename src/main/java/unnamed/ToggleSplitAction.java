package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * Folds the split of the main window away while its toggle button is selected, and opens it again to where it was;
 * the button's text tells which state it is in.
 */
class ToggleSplitAction implements ItemListener {
	final DividerToolbar owner;
	private final JSplitPane split;
	private final String name;
	private final JToggleButton button;
	private final Message text;
	private final Message selectedText;
	private int lastLocation = -1;

	ToggleSplitAction(DividerToolbar owner, JSplitPane split, String name, JToggleButton button, Message text,
			Message selectedText) {
		this.owner = owner;
		this.split = split;
		this.name = name;
		this.button = button;
		this.text = text;
		this.selectedText = selectedText;
		button.setActionCommand(name);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean selected = e.getStateChange() == ItemEvent.SELECTED;
		if (this.split != null) {
			if (selected) {
				this.lastLocation = this.split.getDividerLocation();
				this.split.setDividerLocation(0);
			} else if (this.lastLocation >= 0) {
				this.split.setDividerLocation(this.lastLocation);
			} else {
				this.split.resetToPreferredSizes();
			}
		}
		Message label = selected ? this.selectedText : this.text;
		if (label != null && label != Message.NONE) {
			this.button.setText(label.toString());
		}
	}
}
