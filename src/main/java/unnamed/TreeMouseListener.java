package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The mouse handler of the member dialog of an item: a click on the check box of a group puts the
 * item into that group or takes it out.
 */
class TreeMouseListener extends MouseAdapter {
	private final ItemTreeTable owner;
	private final JXTreeTable table;
	private final Item3 item;
	private final Project2 project;
	private final TreeDialog dialog;

	TreeMouseListener(ItemTreeTable owner, JXTreeTable table, Item3 item, Project2 project, TreeDialog dialog) {
		this.owner = owner;
		this.table = table;
		this.item = item;
		this.project = project;
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		if (row < 0 || column != 1 || e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		TreePath path = table.getPathForRow(row);
		if (path == null || !(path.getLastPathComponent() instanceof CheckNode)) {
			return;
		}
		CheckNode node = (CheckNode) path.getLastPathComponent();
		if (!(node.getElement() instanceof LayerGroup)) {
			return;
		}
		LayerGroup group = (LayerGroup) node.getElement();
		boolean member = !node.isChecked();
		node.setChecked(member);
		dialog.dispatch(() -> {
			if (member) {
				if (!group.getItems().contains(item)) {
					group.getItems().add(item);
				}
			} else {
				group.getItems().remove(item);
			}
			project.itemChanged(item);
			owner.repaint();
		});
	}
}
