package unnamed;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * A Swing file filter that shows folders only.
 */
class DirectoryOnlyFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory();
	}

	@Override
	public String getDescription() {
		return UIManager.getString("FileChooser.directoryDescriptionText");
	}
}
