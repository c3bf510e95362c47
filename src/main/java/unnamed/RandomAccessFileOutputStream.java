/*
 * Wraps a RandomAccessFile as an OutputStream so stream writers write at the file's current
 * pointer; closing the stream closes the file.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream extends OutputStream {
	private final RandomAccessFile file;

	public RandomAccessFileOutputStream(RandomAccessFile out) {
		file = out;
	}

	public RandomAccessFile getFile() {
		return file;
	}

	public void close() throws IOException {
		file.close();
	}

	public synchronized void write(int b) throws IOException {
		// RandomAccessFile.write(int) keeps only the low eight bits, so the byte cast leaves the
		// written byte unchanged.
		file.write((byte) b);
	}

	public synchronized void write(byte[] barr, int offs, int len) throws IOException {
		file.write(barr, offs, len);
	}
}
