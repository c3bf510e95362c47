package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/**
 * Moves the divider of the main window's split, as a button of the divider tool bar asks: the subclasses say where.
 */
abstract class SplitAction implements ActionListener {
	final DividerToolbar owner;
	final PanelContext context;
	final JButton button;

	SplitAction(DividerToolbar owner, PanelContext context, String name, JButton button) {
		this.owner = owner;
		this.context = context;
		this.button = button;
		button.setActionCommand(name);
	}

	/** Where the divider goes, from the split's minimum to its maximum location. */
	abstract int locate(JSplitPane split);

	@Override
	public void actionPerformed(ActionEvent e) {
		JSplitPane split = this.owner.getSplitPane();
		if (split == null) {
			return;
		}
		split.setDividerLocation(locate(split));
		if (this.context != null) {
			this.context.updateLayout();
		}
	}
}
