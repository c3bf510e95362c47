/*
 * Binds a ResultRows property to a three-column JTable filled from the binding's ResultDocument
 * model. createComponent builds the table with header texts taken from the labels array and
 * SwingMessage lookups, hides the third column, hands table and model to a TableSyncHandler and
 * then fills the rows once. setValue refills the table from the document model through
 * FormPanels.populateTableFromMap. readValue falls back to an empty ResultRows, while defaultValue
 * is null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class TableEditor extends ValueBinding<ResultRows> {

	/**
	 * The cast throws ClassCastException if the context's model is not a ResultDocument.
	 */
	public ResultDocument getRecordModel() {
		return (ResultDocument) getModel();
	}

	private JTable table;

	public TableEditor(final BindingContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		table = new JTable();
		// The table starts with zero rows; labels is filled by the static initializer, which has
		// run before any instance can call this.
		table.setModel(new TextTableModel(this, new Object[0][], new String[]{"", (SwingMessage.lookup(labels[5]) + labels[3]), SwingMessage.lookup(labels[0])}));

		JPanel tablePanel = new JPanel();
		// Fixed 50-pixel height at the form's inner width; the maximum equals the preferred size,
		// so layouts cannot stretch it.
		tablePanel.setPreferredSize(new Dimension(FormPanels.formInnerSize.width, 50));
		tablePanel.setMaximumSize(new Dimension(tablePanel.getPreferredSize()));
		tablePanel.setVisible(false);

		// The second header also carries the symbol of the currently selected length unit.
		table.getColumnModel().getColumn(1).setHeaderValue((SwingMessage.lookup(labels[2]) + labels[1] + LengthUnit.current().getSymbol()) + (""));
		final DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment(SwingConstants.CENTER);
		// Centres cells in every column whose model class is String.
		table.setDefaultRenderer(String.class, center);
		final DefaultTableCellRenderer rightAlignRenderer = new DefaultTableCellRenderer();
		rightAlignRenderer.setHorizontalAlignment(SwingConstants.RIGHT);

		// Column widths 23, 195 and 61 add up to 279 pixels.
		table.getColumnModel().getColumn(0).setPreferredWidth(23);
		table.getColumnModel().getColumn(1).setPreferredWidth(195);
		table.getColumnModel().getColumn(2).setPreferredWidth(61);
		table.getColumnModel().getColumn(2).setCellRenderer(rightAlignRenderer);
		final BorderLayout layout = new BorderLayout(0, 0);

		tablePanel.setBorder(BorderFactory.createEmptyBorder(FormPanels.smallMargin, FormPanels.rowIndex, 0, 0));
		tablePanel.setLayout(layout);

		tablePanel.add(new JScrollPane(table));

		table.getColumnModel().getColumn(1).setHeaderValue(labels[4]);
		/* Collapse the third column */
		table.getColumnModel().getColumn(2).setMinWidth(0);
		// The minimum is lowered first because TableColumn keeps the preferred width inside the
		// min–max range; the column's data stays in the model.
		table.getColumnModel().getColumn(2).setPreferredWidth(0);
		table.getColumnModel().getColumn(2).setMaxWidth(0);

		JComponent scrollPanePassable = new JPanel();
		scrollPanePassable.setLayout((new BoxLayout(scrollPanePassable, BoxLayout.Y_AXIS)));
		scrollPanePassable.add(table);

		// The handler instance is not stored, so its link between table and model comes from its
		// constructor alone.
		new TableSyncHandler(table, getRecordModel());

		// table is already assigned at this point, which setValue needs, since it fills this table
		// from the model.
		setValue(new ResultRows());

		return scrollPanePassable;
	}

	@Override
	protected void setValue(ResultRows value) {
		ResultDocument rm = getRecordModel();
		// The rows come from the document model, not from the value argument.
		FormPanels.populateTableFromMap(rm, table);
		JTable table = this.table;
		table.revalidate();
	}

	@Override
	protected ResultRows readValue() {

		Object value = readModelValue();

		if (value instanceof ResultRows) {
			return (ResultRows) value;
		}

		// Missing or mistyped model values yield an empty ResultRows instead of null.
		return new ResultRows();
	}

	@Override
	public ResultRows defaultValue() {
		// commit() would pass this null to commitValue.
		return null;
	}

	private static final String[] labels;

	static {
		// Fills six labels from packed strings in two passes: the first chunk length is given,
		// every later length is the character just before its chunk, and each character is XORed
		// with key and a salt picked by index mod 7.
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0012';
		int offset = -1;
		decode: while (true) {
			int key = 57;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				boolean checkEnd = length > 1;
				while (true) {
					if (checkEnd) {
						if (length <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									labels = decoded;
									break decode;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue decode;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\u0010';
									offset = -1;
									break;
							}
							key = 68;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mask = key;
					char[] target = chars;
					int position = index;
					while (true) {
						char original = target[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 99;
								break;
							case 1:
								salt = 37;
								break;
							case 2:
								salt = 30;
								break;
							case 3:
								salt = 98;
								break;
							case 4:
								salt = 87;
								break;
							case 5:
								salt = 126;
								break;
							default:
								salt = 4;
								break;
						}
						// XOR is its own inverse, so applying the same key and salt again restores
						// the character.
						target[position] = (char) (original ^ (mask ^ salt));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						mask = key;
						target = chars;
						position = key;
					}
				}
			}
		}
	}
}
