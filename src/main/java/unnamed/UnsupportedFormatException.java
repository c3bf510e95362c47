package unnamed;

import java.io.File;

/** A document's file is of no format that can be loaded. */
public class UnsupportedFormatException extends StoreException {
	private static final long serialVersionUID = 1L;

	public UnsupportedFormatException(File file) {
		super(String.valueOf(file), file);
	}
}
