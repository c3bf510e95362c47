package unnamed;

/**
 * The 48-byte header at the start of an E57 file: the signature, the format version, the physical
 * length of the file, where its XML section lies and the size of its pages.
 */
class FileHeader2 {

	/** The signature every E57 file starts with. */
	static final String SIGNATURE = "ASTM-E57";
	/** The size of the header in bytes. */
	static final int SIZE = 48;

	final String signature;
	final int majorVersion;
	final int minorVersion;
	final long physicalLength;
	/** The physical offset of the XML section. */
	final long xmlOffset;
	/** The logical length of the XML section (its bytes without the page checksums). */
	final long xmlLength;
	/** The paging of the binary file: the size of a page, whose last 4 bytes are its checksum. */
	final int encoding;

	FileHeader2(String signature, int majorVersion, int minorVersion, long physicalLength, long xmlOffset, long xmlLength, int encoding) {
		this.signature = signature;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.physicalLength = physicalLength;
		this.xmlOffset = xmlOffset;
		this.xmlLength = xmlLength;
		this.encoding = encoding;
		this.contentLength = xmlLength;
		this.fileLength = physicalLength;
	}

	/** The logical length of the XML section as it is written again; {@link FileStore2#writeHeader} stores it. */
	long contentLength;
	/** The physical length of the file as it is written again; {@link FileStore2#writeHeader} stores it. */
	long fileLength;
}
