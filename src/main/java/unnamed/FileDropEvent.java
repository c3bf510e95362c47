/*
 * Event that carries the files dropped on a source object; the array is kept and returned as
 * given, not copied.
 */
package unnamed;

import java.io.File;
import java.util.EventObject;

public class FileDropEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private File[] files;

	public FileDropEvent(File[] files, Object source) {
		super(source);
		this.files = files;
	}

	public File[] getFiles() {
		return files;
	}
}
