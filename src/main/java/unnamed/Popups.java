package unnamed;

import javax.swing.JOptionPane;

/** Pop-ups that show a model group to the user. */
class Popups {

	/** Shows the group's name, title and number of child groups and items. */
	static void showGroup(Group2 group) {
		if (group == null)
			return;
		String text = group.getName() + "\n" + group.getTitle() + "\n" + group.getChildCount() + " / "
				+ group.getItems().size();
		JOptionPane.showMessageDialog(null, text, group.getLabel(), JOptionPane.INFORMATION_MESSAGE);
	}
}
