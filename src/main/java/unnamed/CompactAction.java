package unnamed;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/** Moves the divider of the main window's split to its start: the first side folds away. */
class CompactAction extends SplitAction {
	CompactAction(DividerToolbar owner, PanelContext context, String name, JButton button) {
		super(owner, context, name, button);
	}

	@Override
	int locate(JSplitPane split) {
		return split.getMinimumDividerLocation();
	}
}
