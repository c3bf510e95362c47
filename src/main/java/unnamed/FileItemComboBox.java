package unnamed;

import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;

/**
 * A combo box listing the files of a folder that the listing filter takes.
 */
class FileItemComboBox extends JComboBox<String> {
    private static final long serialVersionUID = 1L;

    FileItemComboBox(File folder) {
        String[] names = folder.list(new DirectoryListingFilter(this));
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                addItem(name);
            }
        }
    }
}
