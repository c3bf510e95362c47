package app.image;

import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipFile;

/**
 * Opens the zip archive that holds an entry.
 */
class ZipFileOpener {
	final Path archive;

	ZipFileOpener(Path archive) {
		this.archive = archive;
	}

	ZipFile open() throws IOException {
		return new ZipFile(archive.toFile());
	}

	@Override
	public String toString() {
		return archive.toString();
	}
}
