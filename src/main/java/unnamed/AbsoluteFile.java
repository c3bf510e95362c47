package unnamed;

import java.io.File;
import java.net.URI;

/** A file of the file factory, always held under its absolute path. */
class AbsoluteFile extends File {
    private static final long serialVersionUID = 1L;

    AbsoluteFile(File file) {
        super(file.getAbsolutePath());
    }

    AbsoluteFile(URI uri) {
        super(new File(uri).getAbsolutePath());
    }

    AbsoluteFile(File dir, String path) {
        super(new File(dir, path).getAbsolutePath());
    }

    AbsoluteFile(String path) {
        super(new File(path).getAbsolutePath());
    }

    AbsoluteFile(String dir, String path) {
        super(new File(dir, path).getAbsolutePath());
    }
}
