package app.image;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ContentType;
import unnamed.FileValidator;

/**
 * The bytes of a zip archive's entry; read whole, as the archive is closed after.
 */
class ZipStream implements ByteSource {
	private final ZipResource resource;

	ZipStream(ZipResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream openStream() throws IOException {
		try (ZipFile file = resource.archive.open()) {
			ZipEntry entry = FileValidator.findEntry(resource.entryPath, file);
			if (entry == null) {
				throw new FileNotFoundException(resource.getLocation());
			}
			try (InputStream in = file.getInputStream(entry)) {
				return new ByteArrayInputStream(in.readAllBytes());
			}
		}
	}

	@Override
	public ContentType getDecoder() {
		return resource.getEncoding();
	}
}
