package unnamed;

import java.io.File;

/** A document's file could not be loaded. */
public class StoreException extends Exception {
	private static final long serialVersionUID = 1L;
	private final File file;

	public StoreException(String message, File file) {
		super(message);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
