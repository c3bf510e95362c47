package unnamed;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The editor window of a site: a row for each entry with its number, position, angle (degrees),
 * name, duration, status, option and text. Position, angle, option and text are edited in the
 * table; a click on the duration changes it, a click on the last column deletes the entry.
 */
public class ItemEditorFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	static final String[] COLUMNS = { "Nr", "X", "Y", "Z", "Angle", "Name", "Duration", "Status", "Option", "Text",
			"Delete" };

	final Attachment2 sheet;
	final JTable table;
	final PropertyTableModel tableModel;
	/** The index of each column by its name. */
	final HashMap<String, Integer> columnIndex = new HashMap<>();

	public ItemEditorFrame(Project2 project, Attachment2 sheet) {
		super(sheet.getName());
		this.sheet = sheet;
		for (int i = 0; i < COLUMNS.length; i++) {
			this.columnIndex.put(COLUMNS[i], i);
		}
		this.tableModel = new PropertyTableModel(this, null, COLUMNS);
		for (Account account : sheet.getAccounts()) {
			this.tableModel.addRow(new Object[] { account.getId(), account.getPosition().x, account.getPosition().y,
					account.getPosition().z, account.getAngle() * 180 / Math.PI, account.getName(),
					FormHelper.formatDuration(account.getDuration()), account.getStatus(), account.getOption(),
					account.getText(), "X" });
		}
		this.table = new JTable(this.tableModel);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.addMouseListener(new LedgerRowMouseListener(this));
		addWindowFocusListener(new ItemEditorFocusListener(this, project));
		getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
		pack();
	}
}
