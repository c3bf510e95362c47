package app.image;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.BoundedInputStream;

import unnamed.ContentType;

/**
 * The bytes of a file resource: its span of the file.
 */
class FileStream implements ByteSource {
	private final FileResource resource;

	FileStream(FileResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream openStream() throws IOException {
		InputStream in = new FileInputStream(resource.file);
		try {
			in.skipNBytes(resource.metadata.getStart());
		} catch (IOException e) {
			in.close();
			throw e;
		}
		return new BoundedInputStream(in, resource.metadata.getLength());
	}

	@Override
	public ContentType getDecoder() {
		return resource.encoding;
	}
}
