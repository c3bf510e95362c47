package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Opens the files and folders that links in the program point to.
 */
public final class Annotation {

    // the link of a scene object: its target text and the kind it is read as (a URI or a file path)
    private final String target;
    private final Class<?> kind;

    /** An empty link. */
    public Annotation() {
        this("", Path.class);
    }

    public Annotation(String target, Class<?> kind) {
        this.target = target != null ? target : "";
        this.kind = kind;
    }

    /** A link to the target, read as a URI when {@code uri} is set, else as a file path. */
    public static Annotation create(String target, boolean uri) {
        return new Annotation(target, uri ? java.net.URI.class : Path.class);
    }

    /**
     * Opens the link: a file or folder with the desktop's program for it, a URI in the browser.
     *
     * @return whether the desktop took it
     */
    public static boolean display(Annotation annotation) {
        if (!isValid(annotation)) {
            return false;
        }
        if (annotation.isFile()) {
            return openPath(annotation.getPath());
        }
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            return false;
        }
        try {
            Desktop.getDesktop().browse(new java.net.URI(annotation.target));
            return true;
        } catch (IOException | java.net.URISyntaxException | IllegalArgumentException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    public static boolean isValid(Annotation annotation) {
        return annotation != null && !annotation.isEmpty();
    }

    public boolean isEmpty() {
        return target.isBlank();
    }

    /** Whether the link points at a file or folder rather than a URI. */
    public boolean isFile() {
        return !isEmpty() && kind == Path.class;
    }

    public Path getPath() {
        return isFile() ? Paths.get(target) : null;
    }

    @Override
    public String toString() {
        return target;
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

    public static boolean open(Path path) {
        return openPath(path);
    }

    public static boolean open(java.io.File file) {
        return openPath(file == null ? null : file.toPath());
    }
}
