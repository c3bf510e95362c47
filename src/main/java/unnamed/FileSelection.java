/*
 * Wraps the files picked in a chooser together with the extension filter that was active. hasFiles
 * and getFirstFile only consider whether the list's first entry is present.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public class FileSelection {

    private final List<File> files;
    @Nullable private final FileChooser.ExtensionFilter filter;

    /**
     * filter may be null; files is kept as the given list.
     */
    public FileSelection(List<File> files, FileChooser.ExtensionFilter filter) {
        this.files = files;
        this.filter = filter;
    }

    public List<File> getFiles() {
        return files;
    }

    @Nullable
    public File getFirstFile() {
        return hasFiles() ? files.get(0) : null;
    }

    public FileChooser.ExtensionFilter getFilter() {
        return filter;
    }

    public boolean hasFiles() {
        // A list whose first entry is null counts as having no files even when later entries
        // exist; getFirstFile then returns null.
        return ! CollectionUtils.isEmpty(getFiles()) && getFiles().get(0) != null;
    }
}
