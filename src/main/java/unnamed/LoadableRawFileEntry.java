/*
 * Extends the raw file entry with a nullable cache-entry loader slot that callers can read and
 * replace. Copies always start with no loader, and this entry reports an undefined node type
 * instead of the raw-file type.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import app.image.CacheEntry;

import java.io.File;

public class LoadableRawFileEntry extends RawFileEntry {

	protected @Nullable CacheEntry<?> loader;

	protected @Nullable CacheEntry<?> getLoader() {
		return loader;
	}

	protected boolean setLoader(final CacheEntry<?> loader) {
		this.loader = loader;
		return true;
	}

	public LoadableRawFileEntry(@NotNull2 File file, long offset, long end) {
		super(file, offset, end);
	}

	public LoadableRawFileEntry(@NotNull2 LoadableRawFileEntry copy) {
		super(copy);
		this.loader = null;
	}

	@Override
	public LoadableRawFileEntry copy() {
		return new LoadableRawFileEntry(this);
	}

	@Override
	public @NotNull2 NodeType2 getType() {
		return NodeType2.UNDEFINED;
	}
}
