package unnamed;

import java.io.File;

/** A document names no file, or one that does not exist. */
public class MissingFileException extends StoreException {
	private static final long serialVersionUID = 1L;

	public MissingFileException(File file) {
		super(String.valueOf(file), file);
	}
}
