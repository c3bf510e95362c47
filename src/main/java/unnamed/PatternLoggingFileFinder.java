/*
 * Walks a file tree, matching each entry's file name against a PathMatcher and collecting the
 * absolute paths of matches, but sends visit failures to the application log. The matcher is
 * created once from the default filesystem, with a fixed syntax prefix before the caller's
 * pattern. Files and directories alike are tested as the walk reaches them.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class PatternLoggingFileFinder extends SimpleFileVisitor<Path> {
    private final PathMatcher matcher;
    private int matchCount = 0;
    public List<String> matches = new ArrayList<>();

    public PatternLoggingFileFinder(String pattern) {

        matcher = FileSystems.getDefault()
                .getPathMatcher(syntaxPrefix + pattern);
        matches.clear();
    }

    void matchPath(Path path) {
        Path name = path.getFileName();
        // A null name means a root path, which is never matched; otherwise only the last element
        // is tested, such as report.txt in /a/b/report.txt.
        if (name != null && matcher.matches(name)) {
            matchCount++;
            matches.add(path.toAbsolutePath().toString());
        }
    }
    /**
     * Built once by the static block below and placed ahead of each pattern handed to the
     * constructor.
     */
    private static final String syntaxPrefix;

    static {
        // Decodes the obfuscated matcher syntax prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (93 ^ mask));
            index++;
        } while (index < chars.length);
        syntaxPrefix = new String(chars).intern();
    }
    public void reset(){}
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        matchPath(file);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        matchPath(dir);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        final String flag = RuntimeState.token();
        // When a logger exists, the error is logged, and it is also printed to standard output
        // only when RuntimeState.token() returns null. Without a logger, the error goes straight
        // to standard output. The walk continues either way.
        if(Log.Log != null) {
            Log.Log.error(exc);
            if (flag == null) {
                System.out.println(exc);
            }
        } else {
          System.out.println(exc);
        }
        return FileVisitResult.CONTINUE;
    }
}
