/*
 * Builds the default label for every cell and returns it unchanged. When it holds a non-null
 * property map, it first reads the value in the model's column 0 for the row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class DataSourceCellRenderer extends DefaultTableCellRenderer {
	private PropertyMap dataSource = null;

	/**
	 * The map may be null; rendering checks for that and falls back to the plain superclass
	 * result.
	 */
	public DataSourceCellRenderer(PropertyMap dataSource) {
		this.dataSource = dataSource;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component rendererComponent = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);

		if (dataSource == null)
			return rendererComponent;

		JLabel renderedItem = (JLabel) rendererComponent;
		Object columnValue = table.getModel().getValueAt(row, 0);
		if (columnValue instanceof ProgressWorker) {
		}
		return rendererComponent;
	}
}
