/*
 * Treats a byte range (the metadata span) inside a file on disk as a loadable cache entry. The
 * constructor checks once whether the file exists and is long enough to cover the span's end.
 * exists() reports that stored flag afterwards, so later changes on disk are not seen. openStream
 * uses RamResource's empty stream when the check failed and otherwise hands itself to FileStream.
 * Two entries count as the same only when file, encoding and span are all equal.
 */
package app.image;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull2;
import unnamed.ContentType;
import unnamed.Span;

public class FileResource extends LoadResult {
    @NotNull2
    protected Span metadata;
    @NotNull2
    protected File file;
    @NotNull2
    ContentType encoding;
    private boolean present;
    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int count = 0;
        do {
            int mode;
            switch (count % 7) {
                case 0:
                    mode = 71;
                    break;
                case 1:
                    mode = 120;
                    break;
                case 2:
                    mode = 98;
                    break;
                case 3:
                    mode = 21;
                    break;
                case 4:
                    mode = 69;
                    break;
                case 5:
                    mode = 120;
                    break;
                default:
                    mode = 4;
                    break;
            }
            chars[count] = (char) (chars[count] ^ (92 ^ mode));
            count++;
        } while (count < chars.length);
        label = new String(chars).intern();
    }

    FileResource(AbstractCache cache, @NotNull2 File file, @NotNull2 Span metadata, @NotNull2 ContentType encoding) {
        super(cache);
        this.metadata = Objects.requireNonNull(metadata);
        this.file = Objects.requireNonNull(file);
        this.encoding = Objects.requireNonNull(encoding);
        // Existence is decided once here: the file must exist and be at least as long as the
        // span's end. A span ending at 500 in a 400-byte file therefore makes the resource absent
        // even though the file is there.
        this.present = file.exists() && file.length() >= metadata.getEnd();
    }

    @Override
    public @NotNull2 ContentType getEncoding() {
        return this.encoding;
    }

    @Override
    public String getLocation() {
        return this.file.toString();
    }

    @Override
    public SourceKind kind() {
        return SourceKind.FILE;
    }

    @Override
    protected ByteSource openStream() throws IOException {
        if (!this.exists()) {
            return RamResource.createEmptyStream();
        }
        return new FileStream(this);
    }

    @Override
    public long size(boolean detailed) {
        // Size is the span's length, not the file's length, and the detailed flag does not change
        // it.
        return this.metadata.getLength();
    }

    @Override
    public long timestamp() {
        // File.lastModified returns 0 when the file is missing or cannot be read.
        return this.file.lastModified();
    }

    @Override
    protected <G> boolean isSameAs(CacheEntry<G> other) {
        if (other instanceof FileResource fileResource) {
            // @formatter:off
            return this.file.equals(fileResource.file)
                    && this.encoding.equals(fileResource.encoding)
                    && this.metadata.equals(fileResource.metadata);
            // @formatter:on
        }
        return false;
    }

    @Override
    public String toString() {
        // The span's start and end follow the base entry's text and the label built at class load.
        return new StringBuilder(String.valueOf(super.toString())).append(label).append(this.metadata.getStart()).append("").append(this.metadata.getEnd()).append("").toString();
    }

    @Override
    public boolean exists() {
        return this.present;
    }

    @Override
    public Source<Path> getLocator() {
        // A new locator is built on every call from the file path, span and encoding, always with
        // the generic file kind.
        return new PathLocator<Path>(FileKind.GENERIC, this.file.toPath(), this.metadata, this.encoding);
    }
}
