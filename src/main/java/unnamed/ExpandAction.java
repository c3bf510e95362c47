package unnamed;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/** Gives the split of the main window back its preferred sizes: both sides show in full. */
class ExpandAction extends SplitAction {
	ExpandAction(DividerToolbar owner, PanelContext context, String name, JButton button) {
		super(owner, context, name, button);
	}

	@Override
	int locate(JSplitPane split) {
		split.resetToPreferredSizes();
		return split.getDividerLocation();
	}
}
