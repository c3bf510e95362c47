/*
 * Accepts a file name when its lower-cased form ends with the extension the ContentType reports;
 * the directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
    private final ContentType extensionProvider;
    ExtensionFilter(ContentType extensionProvider) {
        this.extensionProvider = extensionProvider;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(extensionProvider.getExtension());
    }
}
