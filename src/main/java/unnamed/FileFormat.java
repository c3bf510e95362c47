package unnamed;

/** The format of a file the program writes, known by its file name extension. */
public interface FileFormat {

	/** The plain text files that the details dialog appends its text to. */
	FileFormat DETAILS = new BasicFileFormat("txt");

	/** The extension, without its dot. */
	String getExtension();

	default String getDottedExtension() {
		return "." + getExtension();
	}
}
