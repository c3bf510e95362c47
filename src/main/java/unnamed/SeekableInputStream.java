package unnamed;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the logical bytes of a paged E57 file: the last 4 bytes of each page, its checksum, are
 * skipped. {@link #seek(long)} goes to a physical offset; a file stream seeks both ways, other
 * streams only forwards.
 */
class SeekableInputStream extends InputStream {

	private final InputStream in;
	private final int pageSize;
	private final int payload;
	/** The physical offset of the next byte of the underlying stream. */
	private long position;

	SeekableInputStream(InputStream in, int pageSize) {
		this.in = in;
		this.pageSize = pageSize;
		this.payload = pageSize - FileStore2.CHECKSUM_SIZE;
	}

	/** Goes to a physical offset of the file. */
	void seek(long offset) throws IOException {
		if (in instanceof FileInputStream) {
			((FileInputStream) in).getChannel().position(offset);
		} else if (offset >= position) {
			long left = offset - position;
			while (left > 0) {
				long skipped = in.skip(left);
				if (skipped <= 0) {
					throw new EOFException();
				}
				left -= skipped;
			}
		} else {
			throw new IOException("cannot seek backwards to " + offset);
		}
		position = offset;
	}

	/** Steps over the checksum when the position is at the end of a page's data. */
	private void skipChecksum() throws IOException {
		if (position % pageSize >= payload) {
			seek(position - position % pageSize + pageSize);
		}
	}

	@Override
	public int read() throws IOException {
		skipChecksum();
		int b = in.read();
		if (b >= 0) {
			position++;
		}
		return b;
	}

	/** Reads across pages until {@code len} bytes are read or the stream ends. */
	@Override
	public int read(byte[] buffer, int off, int len) throws IOException {
		int done = 0;
		while (done < len) {
			skipChecksum();
			int inPage = (int) (payload - position % pageSize);
			int n = in.read(buffer, off + done, Math.min(len - done, inPage));
			if (n < 0) {
				break;
			}
			position += n;
			done += n;
		}
		return done == 0 && len > 0 ? -1 : done;
	}

	/** Reads exactly as many bytes as the array holds. */
	void readFully(byte[] buffer) throws IOException {
		int done = 0;
		while (done < buffer.length) {
			int n = read(buffer, done, buffer.length - done);
			if (n < 0) {
				throw new EOFException();
			}
			done += n;
		}
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
