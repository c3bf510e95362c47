package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;

/**
 * Abstract class for file chooser dialog
 */
public abstract class FileChooserDialog extends JDialog {
    private static final long serialVersionUID = -5460344758856904363L;

    @NotNull2 protected AppContext4 context;
    
    @NotNull2 public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	@NotNull2 protected List<File> selectedFiles = new ArrayList<>();
    
    protected FileChooserDialog(Window parent, AppContext4 context) {
        super(parent, ModalityType.APPLICATION_MODAL);
        this.context = Objects.requireNonNull(context);
    }

	/**
	 * Provides list of extension filters
	 * 
	 * @return list of extension filters
	 */
	@Nullable public abstract List<ExtensionFilter> getExtensionFilters();

	/**
	 * Provides the starting directory
	 * 
	 * @return the starting directory
	 */
	@NotNull2 public abstract ChooserMode getInitialDirectory();

	/**
	 * Provides a default file to have selected.
	 * 
	 * @return the default file
	 */
	@Nullable public abstract File getDefaultFile();
	
	/**
	 * Receives the first selected file after the dialog was confirmed.
	 * 
	 * @param file the file
	 * @return true if the file is acceptable by the dialog
	 */
	protected abstract boolean isAcceptable(@Nullable File file);

	/**
	 * Provides the selected filter
	 * 
	 * @return selected filter
	 */
	@Nullable public abstract ExtensionFilter getSelectedFilter();

	/**
	 * Receives the chosen filter after the dialog was confirmed.
	 * 
	 * @param filter the file type filter
	 * @return true if the filter is acceptable by the dialog
	 */
	protected abstract boolean isAcceptable(@Nullable ExtensionFilter filter);
	
	/**
	 * Provides additional options that can be included in the file chooser dialog.
	 *
	 * @return options
	 */
	protected Message getOptions() {
		return null;
	}

	/**
	 * Flag that indicates if the list of Extension Filters should have their names normalized. The default is true.
	 * 
	 * @return true if list of Extension Filters should have their names normalized.
	 */
	protected boolean shouldNormalizeNames() {
		return true;
	}

	/**
	 * Shows the file chooser.
	 *
	 * @return true if the dialog collected a selected file or files
	 */
	public boolean showDialog() {
		List<ExtensionFilter> filters = getExtensionFilters();
		if (shouldNormalizeNames()) {
			FileSelectionProvider.normalizeNames(filters);
		}
		FileSelection selection = FileDialogs.show(
				getInitialDirectory(), getDefaultFile(), "",
				filters, getSelectedFilter(), getOptions()
				);
		if (selection != null && selection.hasFiles()) {
			selectedFiles = selection.getFiles();
			File selectedFile = Environment.normalizeFile(getSelectedFiles().get(0));
			if (!isAcceptable(selectedFile)) {
				return false;
			}
			ExtensionFilter filter = selection.getFilter();
			return isAcceptable(filter);
		}
		return false;
	}

	/**
	 * Resolves the file to use, falling back to the configured locations when it is unset or does not exist.
	 *
	 * @return resolved file
	 */
	public static File resolveFile(@Nullable File file, @NotNull2 AppSettings config, @NotNull2 ColorScale mode) {
		if (CollectionUtils.isUnset(file)) {
			file = config.defaultPath(mode).toFile();
		}
		if (!file.exists()) {
			file = config.fallbackPath(mode, false).toFile();
		}
		return file;
	}
}
