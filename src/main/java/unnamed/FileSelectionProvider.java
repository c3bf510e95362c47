package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * Something that lets the user select files.
 */
public interface FileSelectionProvider {

	/**
	 * Lets the user select files.
	 *
	 * @param mode            what is selected
	 * @param defaultPath     the folder shown first
	 * @param defaultFilename the file name proposed, may be empty
	 * @param filters         the file type filters offered
	 * @param message         the dialog's title
	 * @return the selection
	 */
	FileSelection selectFile(ChooserMode mode, File defaultPath, String defaultFilename,
			List<FileChooser.ExtensionFilter> filters, Message message);

	/**
	 * Makes each filter's name show its patterns, ex: "Images (*.png, *.jpg)".
	 * Filters whose name already ends with its patterns in brackets stay as they are.
	 */
	static void normalizeNames(List<FileChooser.ExtensionFilter> filters) {
		if (filters == null) {
			return;
		}
		for (int i = 0; i < filters.size(); i++) {
			FileChooser.ExtensionFilter f = filters.get(i);
			String patterns = " (" + String.join(", ", f.getExtensions()) + ")";
			if (!f.getDescription().endsWith(patterns)) {
				filters.set(i, new FileChooser.ExtensionFilter(f.getDescription() + patterns, f.getExtensions()));
			}
		}
	}
}
