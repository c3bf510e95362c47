package unnamed;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/** Moves the divider of the main window's split to its end: the second side folds away. */
class CollapseAction extends SplitAction {
	CollapseAction(DividerToolbar owner, PanelContext context, String name, JButton button) {
		super(owner, context, name, button);
	}

	@Override
	int locate(JSplitPane split) {
		return split.getMaximumDividerLocation();
	}
}
