package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the campaigns of a group: one row per campaign with its name and whether it is loaded.
 * Releasing the mouse on the loaded column opens the campaign of that row.
 */
public class CampaignTablePanel extends JPanel {

	final JTable table;

	private final GroupNode group;

	public CampaignTablePanel(GroupNode group) {
		super(new BorderLayout());
		this.group = group;
		table = new JTable(new AbstractTableModel() {

			@Override
			public int getRowCount() {
				return rows().size();
			}

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int column) {
				return column == 0 ? "" : ColumnKey.IS_LOADED.name();
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return column == 0 ? String.class : Boolean.class;
			}

			@Override
			public Object getValueAt(int row, int column) {
				Config2 campaign = rows().get(row);
				return column == 0 ? campaign.getName() : campaign.getValue(ColumnKey.IS_LOADED);
			}
		});
		table.addMouseListener(new TableRowOpenListener(this));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private List<Config2> rows() {
		return group.getItems();
	}

	public GroupNode getGroup() {
		return group;
	}
}
