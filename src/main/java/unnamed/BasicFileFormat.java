package unnamed;

/** A file format known only by its extension. */
public class BasicFileFormat implements FileFormat {

	private final String extension;

	public BasicFileFormat(String extension) {
		this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
	}

	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public String toString() {
		return getDottedExtension();
	}
}
