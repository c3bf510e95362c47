/*
 * Static factories that hand back Path and File objects wrapped in PathWrapper, AbsoluteFile or
 * LocalFile, each passing its arguments straight to the matching constructor. A shared log helper
 * formats messages and hands them to a replaceable sink.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FileFactory {

    /**
     * Starts as LogSink.NOP; being package-private and not final, other code in the package can
     * swap in a real sink.
     */
    static LogSink sink = LogSink.NOP;

    static void log(String msg, Object... args) {
        // String.format runs before the sink is called, so the formatting cost is paid even when
        // the sink ignores the text.
        sink.accept(String.format(msg, args));
    }

    public static Path wrapPath(Path path) {
        return new PathWrapper(path);
    }

    public static Path pathFromUri(URI uri) {
        return new PathWrapper(uri);
    }

    public static Path pathFromString(String path) {
        return new PathWrapper(path);
    }

    public static File wrapFile(File file) {
        return new AbsoluteFile(file);
    }

    public static File fileFromUri(URI uri) {
        return new AbsoluteFile(uri);
    }

    /**
     * The directory comes first and the child path second, the same order as the java.io.File
     * constructor.
     */
    public static File fileInDir(File dir, String path) {
        return new AbsoluteFile(dir, path);
    }

    public static File fileFromName(String path) {
        return new AbsoluteFile(path);
    }

    public static File fileInDirName(String dir, String path) {
        return new AbsoluteFile(dir, path);
    }

    public static File wrapLocalFile(File file) {
        return new LocalFile(file);
    }

    public static File localFileFromUri(URI uri) {
        return new LocalFile(uri);
    }

    public static File localFileInDir(File dir, String path) {
        return new LocalFile(dir, path);
    }

    public static File localFileFromName(String path) {
        return new LocalFile(path);
    }

    public static File localFileInDirName(String dir, String path) {
        return new LocalFile(dir, path);
    }
}
