package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The table of the groups of an application context that can be picked: a table over an
 * {@link ItemTableModel} that holds the groups below the context's root group.
 */
public class GroupTable {
	private final AppContext2 context;
	private final ItemTableModel model;
	JTable table;

	public GroupTable(AppContext2 context) {
		this.context = context;
		this.model = new ItemTableModel(context);
	}

	/** Fills the model with the groups and makes the table over it. */
	public JTable createTable() {
		fill();
		this.table = new JTable(this.model);
		return this.table;
	}

	private void fill() {
		if (this.context != null) {
			addGroups(this.context.getRootGroup());
		}
	}

	private void addGroups(Group2 parent) {
		parent.forEachChild(child -> {
			if (!this.model.containsItem(child)) {
				this.model.addItem(child);
			}
			addGroups(child);
		});
	}

	/** Hides the column that shows the model column of the index. */
	public void hideColumn(int modelIndex) {
		TableColumnModel columns = this.table.getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			TableColumn column = columns.getColumn(i);
			if (column.getModelIndex() == modelIndex) {
				columns.removeColumn(column);
				return;
			}
		}
	}

	public ItemTableModel getModel() {
		return this.model;
	}

	/** The group of the model row. */
	public Group2 getGroup(int row) {
		return (Group2) this.model.getEntryAt(row).getValue();
	}

	/** Reads the groups again and shows them. */
	public void refresh() {
		fill();
		this.model.refresh();
	}
}
