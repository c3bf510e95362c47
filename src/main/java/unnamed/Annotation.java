package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Opens the files and folders that links in the program point to.
 */
public final class Annotation {

    private Annotation() {
    }

    /**
     * Opens the path with the desktop's program for it.
     *
     * @return whether the desktop took it
     */
    public static boolean openPath(Path path) {
        if (path == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return false;
        }
        try {
            Desktop.getDesktop().open(path.toFile());
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }
}
