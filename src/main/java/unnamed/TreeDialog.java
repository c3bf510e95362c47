package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A dialog showing a tree of check boxes (a project's groups or a report's items) in a tree table;
 * the table's mouse handler applies the clicks through {@link #dispatch(Runnable)}.
 */
public class TreeDialog extends JDialog {
	private final JXTreeTable table;
	private WindowExitListener closeAction;

	public TreeDialog(Frame owner, TreeTableModel model, String title) {
		super(owner, title, false);
		this.table = new JXTreeTable(model);
		this.table.setRootVisible(false);
		this.table.expandAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (closeAction != null) {
					closeAction.exitWindowAction();
				}
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	public JXTreeTable getTable() {
		return this.table;
	}

	/** What is done when the dialog is closed. */
	public void setCloseAction(WindowExitListener closeAction) {
		this.closeAction = closeAction;
	}

	/** Runs a change that a click made on the event thread, then shows the table anew. */
	public void dispatch(Runnable change) {
		SwingUtilities.invokeLater(() -> {
			change.run();
			this.table.repaint();
		});
	}
}
