/*
 * Adapts a ByteBuffer to the OutputStream API: each write puts bytes at the buffer's current
 * position and advances it, and ByteBuffer throws BufferOverflowException when too little space
 * remains.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {
	private final ByteBuffer buffer;

	public ByteBufferOutputStream(ByteBuffer buf) {
		buffer = buf;
	}

	public synchronized void write(int b) throws IOException {
		buffer.put((byte) b);
	}

	public synchronized void write(byte[] bytes, int off, int len) throws IOException {
		buffer.put(bytes, off, len);
	}

}
