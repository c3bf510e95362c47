/*
 * File-tree visitor that appends each regular file it visits, as a java.io.File, to a list
 * supplied by the caller.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class FileOnlyCollector extends SimpleFileVisitor<Path> {
    private final List collected;

    FileOnlyCollector(final List collected) {
        this.collected = collected;
    }

    @Override
    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
        // visitFile receives a directory when the walk's depth limit stops it from descending;
        // such entries are passed over.
        if (attrs.isDirectory()) {
            return super.visitFile(file, attrs);
        }
        if (attrs.isRegularFile()) {
            collected.add(file.toFile());
        }
        return super.visitFile(file, attrs);
    }
}
