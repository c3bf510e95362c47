package unnamed;

/** The format of a file the program writes, known by its file name extension. */
public interface FileFormat {

	/** The extension, without its dot. */
	String getExtension();

	default String getDottedExtension() {
		return "." + getExtension();
	}
}
