package unnamed;

import java.io.File;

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
}
