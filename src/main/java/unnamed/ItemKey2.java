package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The names of the properties and attributes of groups, layers and candidates that the program
 * keeps: where a shared item comes from, when and by whom it was shared, and the formats of the
 * dates it stores as text.
 */
public final class ItemKey2 {

	/** The file a group was imported from or shared to. */
	public static final String FILE_PATH = "filePath";
	/** The shared file of a group; the same property as {@link #FILE_PATH}. */
	public static final String PATH_KEY = FILE_PATH;
	/** When a group was shared: milliseconds, or a date in the default format. */
	public static final String DATE_KEY = "shareDate";
	/** Who shared a group. */
	public static final String NAME_KEY = "shareUser";
	/** The last change, the size and the last synchronisation of a group's file. */
	public static final String MODIFIED_TIME = "modifiedTime";
	public static final String FILE_SIZE = "fileSize";
	public static final String SYNC_TIME = "syncTime";
	/** The text a candidate adds to the title of its window. */
	public static final String TITLE_INFO = "titleInfo";

	/** The date, time and source of a layer's data. */
	public static final String DATE = "date";
	public static final String TIME = "time";
	public static final String SOURCE = "source";
	public static final String DEFAULT_SOURCE = "file";
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

	private ItemKey2() {
	}
}
