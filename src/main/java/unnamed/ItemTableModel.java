/*
 * Adapts a list of ValueHolder3 rows, each wrapping a Group2, to a Swing table, so each cell is
 * computed on demand from the group's properties and dates. The rows list is the only row state:
 * addItem filters what enters it, removeItem and removeRow take rows out, and each change fires a
 * table event so views repaint. Column layout, names and types come from ItemColumn by index. Cell
 * errors are logged at debug level rather than thrown, so a failing cell shows as empty. A static
 * block fills a messages table used as log texts and date format patterns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -1849750454719642016L;

	private static final String[] messages;

	// Decodes the message table from two encoded blocks of length-prefixed chunks.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 19;
		int key = 62;
		boolean lastBlock = false;
		int pos = -1;
		// Each pass reads one chunk of chunkLength chars starting at pos and XORs every char with
		// key combined with a mask that cycles every 7 positions. The char right after a chunk
		// gives the next chunk's length. When a block runs out, the loop switches once to the
		// second block with its own key and stops after that block ends.
		for (;;) {
			pos++;
			char[] ac = encoded.substring(pos, pos + chunkLength).toCharArray();
			int l = 0;
			do {
				int mask;
				switch (l % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 123;
					break;
				}
				ac[l] = (char) (ac[l] ^ (key ^ mask));
				l++;
			} while (l < ac.length);
			decoded[count++] = new String(ac).intern();
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 'K';
			key = 58;
			lastBlock = true;
			pos = -1;
		}
		messages = decoded;
	}

	private AppContext2 owner = null;

	/**
	 * Package-visible and mutable, so code that edits this list directly must call refresh to
	 * notify the table.
	 */
	List<ValueHolder3> rows = new ArrayList<>();

	//////////////////////////////////////////////////////////////////////////////

	public ItemTableModel(AppContext2 owner) {
		this.owner = owner;
	}

	//////////////////////////////////////////////////////////////////////////////

	public void refresh() {
		this.fireTableDataChanged();
	}

	//////////////////////////////////////////////////////////////////////////////

	public boolean containsItem(Group2 item) {
		// Matches by identity (==), not equals, so an equal but distinct Group2 is not found.
		for (ValueHolder3 value : rows) {
			Object obj = value.getValue();
			if ((obj instanceof Group2) && (obj == item)) {
				return true;
			}
		}

		return false;
	}

	//////////////////////////////////////////////////////////////////////////////

	public boolean removeItem(Group2 item) {
		// Removes only the first row holding this exact instance; returns false and fires nothing
		// when it is absent.
		int index = indexOfItem(item);

		if (index == -1) {
			return false;
		}

		removeRow(index);
		return true;
	}

	//////////////////////////////////////////////////////////////////////////////

	public int indexOfItem(Group2 item) {
		for (int i = 0; i < rows.size(); i++) {
			Object obj = rows.get(i).getValue();
			if ((obj instanceof Group2) && (obj == item)) {
				return i;
			}
		}

		return -1;
	}

	//////////////////////////////////////////////////////////////////////////////

	public void removeRow(int index) {
		// Throws IndexOutOfBoundsException for a bad index, before any event is fired.
		rows.remove(index);
		fireTableDataChanged();
	}

	//////////////////////////////////////////////////////////////////////////////

	public int getRowCount() {
		return rows.size();
	}

	//////////////////////////////////////////////////////////////////////////////

	public int getColumnCount() {
		// Reports one column fewer than ItemColumn has constants, so one constant is never offered
		// as a column.
		return ItemColumn.values().length - 1;
	}

	//////////////////////////////////////////////////////////////////////////////

	public String getColumnName(int col) {
		ItemColumn column = ItemColumn.fromIndex(col);
		return column.getName();
	}

	//////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	public Class<?> getColumnClass(int col) {
		ItemColumn column = ItemColumn.fromIndex(col);
		return ((Class<?>) column.getType());
	}

	//////////////////////////////////////////////////////////////////////////////

	public Object getValueAt(int row, int col) {
		// A row out of range, or a group without a file, gives null; the second case is also
		// logged as an error.
		Group2 group = getItemAt(row);
		if (group == null) {
			return null;
		}
		if (group.getFile() == null) {
			Log.logger.error(messages[2]);
			return null;
		}

		String host = "";

		String userName = "";

		Object ret = null;
		// Any exception below, such as a date string that neither parses as the default format nor
		// as a long, is logged at debug level and the cell shows whatever ret held so far, usually
		// null.
		try {
			ItemColumn column = ItemColumn.fromIndex(col);

			switch (column) {
			case selectedColumn:
				ret = this.rows.get(row).getFlag();
				break;
			case idColumn:
				ret = group.getId();
				break;
			case partageColumn:
				ret = (group.getFile() != null ? true : false);
				break;
			case etatColumn:
				final String date_str = group.getProperty(ItemKey2.DATE_KEY);
				if (date_str == null)
					return null;
				Date date;
				if (date_str.contains(host)) {

					date = DateTimes.createDefaultFormat().parse(date_str);
				} else {
					date = new Date(Long.parseLong(date_str));
				}
				// Compares the stored date with the group's last modification; for example a
				// stored value of 1000 ms and a last-modified time of 2000 ms gives OUTDATED,
				// while equal times give UP_TO_DATE.
				ret = (date.before(group.getLastModified()) ? ItemState.OUTDATED : ItemState.UP_TO_DATE);
				break;
			case nameGroupColumn:
				ret = group.getName();
				break;
			case datePartageColumn:
				final String strDate = group.getProperty(ItemKey2.DATE_KEY);
				if (strDate == null)
					break;
				Date date2;
				if (strDate.contains(host)) {

					date2 = DateTimes.createDefaultFormat().parse(strDate);
				} else {
					date2 = new Date(Long.parseLong(strDate));
				}
				// Returns the formatted string directly; a missing date property falls through to
				// the end and yields null.
				return DateTimes.formatDate(date2, messages[4]);
			case projectNameColumn:
				ret = AppContext5.getContext().getProject().getName();
				break;
			case fileNameColumn:
				final String filemess = group.getProperty(ItemKey2.PATH_KEY);

				// A missing path is logged, then the cell falls back to userName instead of
				// failing.
				if (filemess == null) {
					Log.logger.error(messages[3]);
				}
				if (filemess != null) {
					ret = filemess.substring(filemess.lastIndexOf(userName) + 1);
				} else {
					ret = userName;
				}
				break;
			case originUserColumn:
				ret = (group.getProperty(ItemKey2.NAME_KEY));
				break;
			case originDateColumn:
				ret = DateTimes.formatDate(group.getCreated(), messages[0]);

				break;
			case keyColumn:

				final String str_ = group.getProperty(ItemKey2.PATH_KEY);

				if (str_ == null) {
					Log.logger.error(messages[1]);
				}
				if (str_ != null) {
					ret = (str_.substring(str_.lastIndexOf(userName) + 1));
				} else {
					ret = (userName);
				}
				break;
			case nbChildGroup:
				ret = group.getChildCount();
				break;
			case nbItemGroup:
				final int[] number = { 0 };
				// Counts children by visiting each one; the single-element array lets the lambda
				// increment a counter, since captured locals must be effectively final.
				group.forEachChild(child -> ++number[0]);
				ret = number[0];
				break;

			}
		} catch (Exception Exp) {
			Log.logger.debug(Log.format(Exp));
		}
		return ret;
	}

	//////////////////////////////////////////////////////////////////////////////

	private Group2 getItemAt(int row) {
		ValueHolder3 v;

		// Bounds-checked, unlike getEntryAt, so getValueAt can return null for a stale row index
		// instead of throwing.
		if ((row >= 0) && (row < rows.size())) {
			v = rows.get(row);
		} else {
			v = null;
		}

		return ((v != null) ? ((Group2) v.getValue()) : null);
	}

	public ValueHolder3 getEntryAt(int row) {
		return rows.get(row);
	}

	public ValueHolder3 getRow(int row) {
		return getEntryAt(row);
	}

	//////////////////////////////////////////////////////////////////////////////

	public void addItem(Group2 item) {
		// A group is listed only if it is neither hidden nor archived and its parent group is
		// archived; otherwise the call changes nothing and fires no event.
		if (!item.isHidden() && !item.isArchived()) {
			final Group2 parent = item.getParentGroup();
			if (parent.isArchived()) {
				ValueHolder3 entry = new ValueHolder3(item);
				rows.add(entry);
				fireTableDataChanged();
			}
		}

	}

	//////////////////////////////////////////////////////////////////////////////

	public boolean isCellEditable(int row, int col) {
		// Only the selection checkbox column is editable; its edits reach setValueAt.
		if (col == ItemColumn.selectedColumn.getIndex()) {
			return true;
		} else {
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////

	public void setValueAt(Object value, int row, int col) {
		try {
			boolean fire = false;

			ItemColumn column = ItemColumn.fromIndex(col);
			switch (column) {
			case selectedColumn:
				// The value is cast to boolean; a null or non-Boolean value throws, which the
				// catch below logs, and no update is fired.
				rows.get(row).setFlag((boolean) value);
				fire = true;
				break;
			default:
				break;
			}
			if (fire) {
				// Only the edited row is repainted, not the whole table.
				this.fireTableRowsUpdated(row, row);
			}
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}

	}
}
