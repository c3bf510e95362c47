package app.image;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import unnamed.ContentType;

/**
 * The cached outcome of loading a {@link Source}: where its bytes are and how they are encoded.
 * Its value is the {@link ByteSource} that reads them.
 */
public abstract class LoadResult extends CacheEntry<ByteSource> {

	protected LoadResult(AbstractCache cache) {
		super(ByteSource.class, cache);
	}

	/** Opens the file the path names for the kind of file, to be read from its start. */
	public static InputStream open(FileKind kind, Path path) throws IOException {
		return new FileInputStream(kind.locate(path));
	}

	/** How the bytes are encoded. */
	public abstract ContentType getEncoding();

	/** Where the bytes are, for messages. */
	public abstract String getLocation();

	@Override
	public abstract SourceKind kind();

	@Override
	protected abstract ByteSource openStream() throws IOException;

	@Override
	public abstract boolean exists();

	@Override
	public abstract Source getLocator();

	@Override
	public Source<?> getSpec() {
		return getLocator();
	}

	@Override
	public Source<?> toResource() {
		return getSpec();
	}

	public ContentType getContentType() {
		return getEncoding();
	}

	@Override
	public LoadResult retain(Condition<? super ByteSource> user) {
		addListener(user);
		return this;
	}

	/** Registers a user of the bytes. */
	public LoadResult attach(Condition<? super ByteSource> user) {
		addListener(user);
		return this;
	}

	public void detach(Condition<? super ByteSource> user) {
		removeListener(user);
	}

	/** The byte source, opened when needed. */
	public ByteSource resolve() {
		return getValue();
	}

	public ByteSource getByteSource() {
		return resolve();
	}
}
