/*
 * A fixed table model of five rows and five columns. Its headers and text cells come from a static
 * table of strings that is filled once, when the class loads. Columns 2 to 4 are editable. Each
 * edit is stored, reported to listeners and, when the config's debug flag is set, printed to
 * standard output along with a dump of every row.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class DebugTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private Object[][] data;
	final AppConfig config;
	private static final String[] strings;

	static {
		// Holds 27 entries; count is the next free slot.
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 8;
		int key = 16;
		boolean lastBlock = false;
		int pos = -1;
		// Walks two packed blocks in turn. The first part of each block has a fixed length, and
		// every later part is preceded by a char that gives its length. When the first block runs
		// out, the loop switches to the second block's key and part length, and lastBlock stops it
		// once that block is done.
		while (true) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + partLength), key);
			if ((pos += partLength) < packedLength) {
				// each following part is preceded by its length
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = 5;
			pos = -1;
			key = 125;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * XORs each char with key XOR a mask that cycles through seven positions, so index 8 uses the
	 * mask for index 1. Running it twice with the same key gives back the input. The result is
	 * interned.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 68;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 94;
				break;
			case 4:
				mask = 127;
				break;
			case 5:
				mask = 45;
				break;
			default:
				mask = 102;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	DebugTableModel(AppConfig config) {
		this.config = config;
		columnNames = new String[]{
				strings[21],
				strings[5],
				strings[11],
				strings[26],
				strings[4]
		};
		data = new Object[][]{
				{strings[3], strings[22], strings[2],
						new Integer(5), new Boolean(false)},
				{strings[10], strings[6], strings[12],
						new Integer(3), new Boolean(true)},
				{strings[24], strings[14], strings[9],
						new Integer(2), new Boolean(false)},
				{strings[16], strings[25], strings[19],
						new Integer(20), new Boolean(true)},
				{strings[20], strings[15], strings[8],
						new Integer(10), new Boolean(false)}
		};
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return data.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		return data[row][col];
	}

	/**
	 * The type is taken from row 0, so every column's class comes from the first row: String for
	 * columns 0 to 2, Integer for 3 and Boolean for 4. JTable uses this to pick its number and
	 * checkbox editors.
	 */
	public Class<? extends Object> getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	}

	/**
	 * Columns 0 and 1 are read-only.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col < 2) {
			return false;
		} else {
			return true;
		}
	}

	public void setValueAt(Object value, int row, int col) {
		if (config.debug) {
			System.out.println(strings[17]
					+ row + "" + col + strings[18] + value
					+ strings[1] + value.getClass() + "");
		}
		data[row][col] = value;
		// Listeners are told only after the array holds the new value, so a repaint reads it.
		fireTableCellUpdated(row, col);

		if (config.debug) {
			System.out.println(strings[7]);
			printTable();
		}
	}

	/**
	 * Prints one line per row, made of a prefix, the row index and each cell behind a separator,
	 * then a closing line.
	 */
	private void printTable() {
		int numRows = getRowCount();
		int numCols = getColumnCount();
		for (int i = 0; i < numRows; i++) {
			System.out.print(strings[0]    + i + "");
			for (int j = 0; j < numCols; j++) {
				System.out.print(strings[13]    + data[i][j]);
			}
			System.out.println();
		}
		System.out.println(strings[23]);
	}
}
