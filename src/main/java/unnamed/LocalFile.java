package unnamed;

import java.io.File;
import java.net.URI;

/** A file of the local file system, as the file factory hands it out; its path stays as given. */
class LocalFile extends File {
    private static final long serialVersionUID = 1L;

    LocalFile(File file) {
        super(file.getPath());
    }

    LocalFile(URI uri) {
        super(uri);
    }

    LocalFile(File dir, String path) {
        super(dir, path);
    }

    LocalFile(String path) {
        super(path);
    }

    LocalFile(String dir, String path) {
        super(dir, path);
    }
}
