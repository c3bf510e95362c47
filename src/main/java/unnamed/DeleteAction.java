package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Deletes the selected rows of the focused table. */
class DeleteAction extends AbstractAction {
	final AppContext frame;

	DeleteAction(AppContext frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (!(focused instanceof JTable) || !(((JTable) focused).getModel() instanceof DefaultTableModel)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		JTable table = (JTable) focused;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int[] rows = table.getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--) {
			model.removeRow(table.convertRowIndexToModel(rows[i]));
		}
		frame.repaint();
	}
}
