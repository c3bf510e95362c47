package app.image;

import java.nio.file.Path;

import unnamed.ContentType;
import unnamed.FileExtension;

/**
 * The bytes of an entry of an archive file.
 */
abstract class ArchiveResource extends LoadResult {
	final Path archivePath;
	final ZipFileOpener opener;
	/** the name of the entry in the archive */
	final String entryPath;

	protected ArchiveResource(Path archivePath, ZipFileOpener opener, Path entryPath, AbstractCache cache) {
		super(cache);
		this.archivePath = archivePath;
		this.opener = opener;
		this.entryPath = entryPath.toString().replace('\\', '/');
	}

	@Override
	public ContentType getEncoding() {
		return FileExtension.fromFileName(entryPath);
	}

	@Override
	public String getLocation() {
		return archivePath + "!/" + entryPath;
	}

	@Override
	public Source getLocator() {
		return new Source<>(FileKind.GENERIC, archivePath);
	}
}
