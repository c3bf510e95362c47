/*
 * Entry inside a zip archive that is reached through a ZipFileOpener, with its streams supplied by
 * ZipStream. exists() opens the archive on every call and looks the entry up. Any IOException
 * while opening counts as the entry not existing, and try-with-resources closes the archive either
 * way.
 */
package app.image;

import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import annotations.NotNull2;
import unnamed.FileValidator;

class ZipResource extends ArchiveResource {
    public final ZipFileOpener archive;

    protected ZipResource(@NotNull2 Path path, @NotNull2 ZipFileOpener archive, @NotNull2 AbstractCache cache) {
        super(path, archive, path, cache);
        this.archive = archive;
    }

    @Override
    public SourceKind kind() {
        return SourceKind.ZIP_STREAM;
    }

    @Override
    protected synchronized ByteSource openStream() throws IOException {
        return new ZipStream(this);
    }

    @Override
    public boolean exists() {
        try (ZipFile file = this.archive.open()) {
            ZipEntry entry = FileValidator.findEntry(entryPath, file);
            return entry != null;
        } catch (IOException exc) {
            return false;
        }
    }
}
