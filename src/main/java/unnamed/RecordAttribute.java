package unnamed;

/** The attributes a group keeps about the record it was saved in: the record's file name and status. */
public enum RecordAttribute {
	FILE_NAME,
	STATUS
}
