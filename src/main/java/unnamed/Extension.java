package unnamed;

import java.util.Locale;

/** A file-name extension (without its dot) that a file kind accepts. */
public class Extension implements FileFilter2 {
	private final String extension;

	public Extension(String extension) {
		this.extension = extension == null ? "" : extension;
	}

	public String getExtension() {
		return extension;
	}

	/** Whether the file name ends with this extension, in any case. */
	public boolean matches(String fileName) {
		return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Extension && ((Extension) other).extension.equalsIgnoreCase(extension);
	}

	@Override
	public int hashCode() {
		return extension.toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		return extension;
	}
}
