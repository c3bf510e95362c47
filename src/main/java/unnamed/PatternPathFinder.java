/*
 * Collects the files and directories of a tree walk whose names match a PathMatcher, in two
 * parallel lists: absolute path strings, and the Path objects as the walk supplied them. The
 * matcher is built from the default filesystem, with a fixed syntax prefix in front of the
 * caller's pattern. A failed visit is printed to standard error without stopping the walk.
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

public class PatternPathFinder extends SimpleFileVisitor<Path> {
    private final PathMatcher matcher;
    private int matchCount = 0;
    public List<String> matches = new ArrayList<>();

    public PatternPathFinder(String pattern) {

        matcher = FileSystems.getDefault()
                .getPathMatcher(syntaxPrefix + pattern);
        matches.clear();
        // Field initializers run before the constructor body whatever their place in the source,
        // so matchedPaths already exists here.
        matchedPaths.clear();

    }
    /**
     * Same order and length as matches, but each entry keeps the walk's original form, relative if
     * the walk started from a relative path.
     */
    public List<Path> matchedPaths = new ArrayList<>();
    void matchPath(Path path) {
        Path name = path.getFileName();
        // Only the last name element is tested; a root path has no name and is skipped.
        if (name != null && matcher.matches(name)) {
            matchCount++;
            matches.add(path.toAbsolutePath().toString());
            matchedPaths.add(path);
        }
    }
    private static final String syntaxPrefix;

    static {
        // Decodes the obfuscated matcher syntax prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (15 ^ mask));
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
        System.err.println(exc);
        return FileVisitResult.CONTINUE;
    }
}
