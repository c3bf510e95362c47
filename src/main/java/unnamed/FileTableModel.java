package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

 /** Table Model which holds a List of FileRecord objects and their values. Interfaces with the JTable
 *
 */
class FileTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1849750454719642016L;
	List<FileRecord> rows = new ArrayList<FileRecord>();
	//Column headers
	String[] columnNames = {FileColumn.FILETYPE.getTitle(), FileColumn.FILEPATH.getTitle(), FileColumn.FILENAME.getTitle(), FileColumn.FILEEXT.getTitle(), 
								FileColumn.ID.getTitle(), FileColumn.OUTPUTNAME.getTitle(), FileColumn.POSITION.getTitle(), FileColumn.STATUS.getTitle(),
								FileColumn.STATE.getTitle(), FileColumn.COMMENT.getTitle()};
	//Column classes, not currently used
	Class<?>[] columnClasses = {FileColumn.FILETYPE.getType(), FileColumn.FILEPATH.getType(), FileColumn.FILENAME.getType(), FileColumn.FILEEXT.getType(), 
								FileColumn.ID.getType(), FileColumn.OUTPUTNAME.getType(), FileColumn.POSITION.getType(), FileColumn.STATUS.getType(),
								FileColumn.STATE.getType(), FileColumn.COMMENT.getType()};
	final FileTable owner;
	
	FileTableModel(FileTable owner) {
		this.owner = owner;
	}
	
	/** Method used to refresh the FileTableModel
	 * 
	 */
	public void refresh() {
		fireTableDataChanged();
	}
	
	public void updateRows(int rowindexstart, int rowindexend) {
		fireTableRowsUpdated(rowindexstart, rowindexend);

	}
	
	/**Method to remove a FileRecord from the rows List at specified row index
	 * @param row
	 */
    public void removeRow(int row) {
		rows.remove(row);
		fireTableDataChanged();
    }
	
    /**
	 * Returns the number of rows in the model
	 */
	@Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Returns the number of columns in the model
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Returns the value of the cell at the given position.
	 * This is where all the columns are mapped to a specific attribute in the FileRecord
	 * Any added columns have to be mapped here.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		//Map the column enum to the columns int and check which enum to return
		try {
		switch(FileTable.COLUMNS[columnIndex]) {
			case FILETYPE:
				return rows.get(rowIndex).getFileType();
			case FILEPATH:
				return rows.get(rowIndex).getFilePath();
			case FILENAME:
				return rows.get(rowIndex).getFileName();
			case FILEEXT:
				return rows.get(rowIndex).getFileExt();
			case ID:
				return rows.get(rowIndex).getId();
			case OUTPUTNAME:
				return rows.get(rowIndex).getOutputName();
			case POSITION:
				return rows.get(rowIndex).getPosition();
			case STATUS:
				return rows.get(rowIndex).getStatus();
			case STATE:
				return rows.get(rowIndex).getState();
			case COMMENT:
				return rows.get(rowIndex).getComment();
			default:
				return null;
			}
		}
		catch (Exception e) {
			Log.Log.error(strings[1]+e.toString());
			return null;
		}
	}

	/**
	 * Returns the list of FileRecords in the table Model
	 * @return 
	 */
	public List<FileRecord> getRows() {
		return rows;
	}

	/**
	 * Return a FileRecord from the rows List at specified row index
	 * 
	 * @param rowIndex
	 * @return
	 */
	public FileRecord getRow (int rowIndex) {
		return rows.get(rowIndex);
	}
	
	/** Adds a new row to the TableModel from a specified FileRecord
	 * @param fileRecord
	 * @return
	 */
	public int addRow(FileRecord fileRecord) {
		rows.add(fileRecord);
		int rowIndex = getRowCount() - 1;
		fireTableDataChanged();
		return rowIndex;
	}
	
	
	
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}

	// All Cells are non-Editable
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
	}

	/**
	 * Set the cell value.
	 * This is where all the columns are mapped to a specific attribute in the FileRecord
	 * Any added columns have to be mapped here.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		int flags[] = FileRecord.getFlags();
		try
		{
			boolean changed = true;
			// Without flags each case falls through to the next one and no update is fired
			switch(FileTable.COLUMNS[columnIndex]) {
			
				case FILETYPE:
					rows.get(rowIndex).setFileType((FileType)aValue);
					if (flags != null) {
						break;
					}
				case FILEPATH:
					rows.get(rowIndex).setFileName((String)aValue);
					if (flags != null) {
						break;
					}
				case FILENAME:
					rows.get(rowIndex).setFileName((String)aValue);
					if (flags != null) {
						break;
					}
				case FILEEXT:
					rows.get(rowIndex).setFileName((String)aValue);
					if (flags != null) {
						break;
					}
				case ID:
					rows.get(rowIndex).setId((Integer) aValue);
					if (flags != null) {
						break;
					}
				case OUTPUTNAME:
					rows.get(rowIndex).setOutputName((String) aValue);
					if (flags != null) {
						break;
					}
				case POSITION:
					rows.get(rowIndex).setPosition((String) aValue);
					if (flags != null) {
						break;
					}
				case STATUS:
					rows.get(rowIndex).setStatus((Integer) aValue);
					if (flags != null) {
						break;
					}
				case STATE:
					rows.get(rowIndex).setState((Integer) aValue);
					if (flags != null) {
						break;
					}
				case COMMENT:
					rows.get(rowIndex).setComment((String) aValue);
					if (flags != null) {
						break;
					}
				default:
					changed = false;
					break;
			}
			if (changed == true) {
			fireTableRowsUpdated(rowIndex, columnIndex);
			}
		} catch(Exception e) {
			Log.Log.error(strings[0]+e.toString());
		}
	}

private static final String[] strings;
// Strings are stored in XOR-scrambled chunks, each preceded by its length
static {
final String packed="";
final int[] keys={95,17,49,112,50,75,102};
String[] decoded=new String[2];
int count=0;
int chunkLength='\u0016';
int offset=0;
while (true) {
  char[] chars=packed.substring(offset, offset+chunkLength).toCharArray();
  int pos=0;
  do {
    chars[pos]=(char) (chars[pos] ^ (121 ^ keys[pos % 7]));
    pos++;
  } while (pos<chars.length);
  decoded[count++]=new String(chars).intern();
  offset+=chunkLength;
  if (offset>=packed.length()) {
    break;
  }
  chunkLength=packed.charAt(offset);
  offset++;
}
strings=decoded;
}
}
