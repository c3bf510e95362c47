/*
 * Load result for an unsupported access. Its constructor always throws NotSupportedException after
 * the superclass constructor has run, so no caller ever gets an instance. The overrides only
 * return null, -1 or false, and getLocator throws the same exception.
 */
package app.image;

import java.io.IOException;

import annotations.NotNull2;
import unnamed.Access;
import unnamed.ContentType;
import unnamed.NotSupportedException;

public class UnsupportedResource extends LoadResult {
    UnsupportedResource(@NotNull2 LoadResult original, @NotNull2 Access access) {
        // The superclass constructor runs with the original result's cache before the throw.
        super(original.cache);
        throw new NotSupportedException();
    }

    @Override
    public ContentType getEncoding() {
        return null;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public SourceKind kind() {
        return null;
    }

    @Override
    protected ByteSource openStream() throws IOException {
        return null;
    }

    @Override
    public long size(boolean other) {
        return -1;
    }

    @Override
    protected <G> boolean isSameAs(CacheEntry<G> other) {
        return false;
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public Source getLocator() {
        throw new NotSupportedException();
    }
}
