package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface GroupFilter extends ElementKind {
    @Override
    default boolean isLeaf() {
        return false;
    }

    @Override
    default DataType getMode() {
        return DataType.GROUP;
    }

    default boolean isRecursive() {
        return true;
    }

    default boolean isExpanded() {
        return isRecursive();
    }

    default boolean containsFile(File path) {
        return false;
    }

    default boolean isVisible() {
        return true;
    }

    default boolean isEnabled() {
        return true;
    }

    /** The first extension of this kind. */
    default FileExtension getExtension() {
        FileExtension[] filters = getFilters();
        return filters == null || filters.length == 0 ? FileExtension.NONE : filters[0];
    }

    /** The kind that names this filter. */
    default ElementKind getDescriptor() {
        return this;
    }

    /** Adds this kind's chooser filter and extensions, a hidden kind only when asked for. */
    default void collectItems(boolean includeHidden, List<FileChooser.ExtensionFilter> all, List<String> fileTypes) {
        if (includeHidden || !isHidden()) {
            collectExtensionFilters(all, fileTypes);
        }
    }
}
