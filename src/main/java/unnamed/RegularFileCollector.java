/*
 * File-tree visitor that adds each regular file it reaches, as a java.io.File, to the raw list it
 * was given.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class RegularFileCollector extends SimpleFileVisitor<Path> {
    private final List collected;

    RegularFileCollector(final List collected) {
        this.collected = collected;
    }

    @Override
    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
        // Directories reached at the depth limit, unfollowed symbolic links and other special
        // entries fail this test and are left out.
        if (attrs.isRegularFile()) {
            collected.add(file.toFile());
        }
        return super.visitFile(file, attrs);
    }
}
