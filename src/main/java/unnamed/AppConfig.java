package unnamed;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel showing the debug table; with {@code debug} set, every edit is printed.
 */
class AppConfig extends JPanel {
	private static final long serialVersionUID = 1L;

	final boolean debug;

	AppConfig(boolean debug) {
		super(new GridLayout(1, 0));
		this.debug = debug;
		JTable table = new JTable(new DebugTableModel(this));
		table.setFillsViewportHeight(true);
		add(new JScrollPane(table));
	}
}
