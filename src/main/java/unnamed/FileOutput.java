package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32C;

/**
 * Writes logical bytes into a paged E57 file from a physical offset on: each page is filled up to its
 * checksum, which is worked out (CRC-32C, big-endian) once the page is complete. Closing the stream
 * fills the last page with zeros and ends the file after it.
 */
class FileOutput extends OutputStream {

	private final RandomAccessFile file;
	private final int pageSize;
	private final int payload;
	private final byte[] page;
	/** The physical offset of the page being filled. */
	private long pageStart;
	/** The position in the page of the next byte. */
	private int index;
	private boolean closed;

	FileOutput(File target, long offset, int pageSize) throws IOException {
		this.file = new RandomAccessFile(target, "rw");
		this.pageSize = pageSize;
		this.payload = pageSize - FileStore2.CHECKSUM_SIZE;
		this.page = new byte[pageSize];
		this.pageStart = offset - offset % pageSize;
		this.index = (int) (offset % pageSize);
		if (index > 0) {
			// the bytes of the page before the offset stay as they are
			file.seek(pageStart);
			file.readFully(page, 0, index);
		}
	}

	@Override
	public void write(int b) throws IOException {
		page[index++] = (byte) b;
		if (index == payload) {
			writePage();
			pageStart += pageSize;
			index = 0;
		}
	}

	private void writePage() throws IOException {
		FileStore2.putChecksum(page, payload);
		file.seek(pageStart);
		file.write(page);
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		try {
			if (index > 0) {
				java.util.Arrays.fill(page, index, payload, (byte) 0);
				writePage();
				pageStart += pageSize;
				index = 0;
			}
			file.setLength(pageStart);
		} finally {
			file.close();
		}
	}
}
