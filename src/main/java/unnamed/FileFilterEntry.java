/*
 * Pairs a file chooser extension filter with its FileCategory2 target.
 */
package unnamed;

import javafx.stage.FileChooser;

public class FileFilterEntry {
    public FileChooser.ExtensionFilter filter;
    public FileCategory2 target;
}
