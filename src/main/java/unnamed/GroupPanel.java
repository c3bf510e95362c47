package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.BoxLayout;

/**
 * The dialog that chooses the members of a record's group: a check box for each member, checked
 * while it is in the group.
 */
public class GroupPanel extends JDialog {
	private static final long serialVersionUID = 1L;

	private final Config3 document;
	private final ItemRecord record;
	private final ArrayList<JCheckBox> boxes = new ArrayList<>();
	private final ArrayList<GroupMember> members = new ArrayList<>();

	public GroupPanel(String title, Config3 document, ItemRecord record) {
		setTitle(title);
		this.document = document;
		this.record = record;
		JPanel list = new JPanel();
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		for (GroupMember member : record.getGroupMembers()) {
			JCheckBox box = new JCheckBox(String.valueOf(member), true);
			this.boxes.add(box);
			this.members.add(member);
			list.add(box);
		}
		getContentPane().add(list, BorderLayout.CENTER);
		pack();
	}

	/** The members that are checked. */
	public ArrayList<GroupMember> getSelectedMembers() {
		ArrayList<GroupMember> selected = new ArrayList<>();
		for (int i = 0; i < this.boxes.size(); i++) {
			if (this.boxes.get(i).isSelected()) {
				selected.add(this.members.get(i));
			}
		}
		return selected;
	}
}
