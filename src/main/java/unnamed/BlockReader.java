/*
 * Parses one block header from the archive file at a given offset and splits the payload that
 * follows into per-block buffers. The header is a version byte, an ignored byte, an unsigned short
 * holding the byte count minus one, and a block count that must equal the archive header's count.
 * A table of 16-bit block sizes follows, then the payload. Each size cuts a consecutive slice from
 * one shared payload array. takeBuffer then hands each slice out once.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

class BlockReader {
	final ArchiveSource source;
	final long start;
	long end;
	final long length;
	final int[] sizes;
	final int count;
    final ByteBuffer[] buffers;

	public BlockReader(ArchiveSource source, long offset) throws IOException {
		this.source = source;
		int flowFlag = ByteCounter.flowFlag();
		this.start = offset;

		try (SeekableInputStream is = new SeekableInputStream(new FileInputStream(source.file), source.bufferSize)) {

			byte[] intro = new byte[6];

			is.seek(offset);
			is.read(intro);

			ByteBuffer io = ByteBuffer.wrap(intro).order(ByteCounter.byteOrder);
			byte MAGIC_VERSION = io.get();
			io.get();
			ShortBuffer shIO = io.asShortBuffer();

			// Stored value plus one, so count ranges from 1 (stored 0) to 65536 (stored 0xFFFF).
			this.count = Short.toUnsignedInt(shIO.get()) + 1;
			this.end = FileStore2.computeEnd(offset, this.count, source.bufferSize);
			this.length = end - start;

			short blockCount = shIO.get();

			if ( MAGIC_VERSION != 1 ) {
				throw new IOException(strings[1]);
			}
			// Each block needs one entry in the size table, so the count must agree with the
			// archive header.
			if ( blockCount != source.header.count() ) {
				throw new IOException(strings[0]);
			}

			this.sizes = new int[blockCount];
			this.buffers = new ByteBuffer[blockCount];

			byte[] shArray = new byte[2 * blockCount];
			// Payload bytes are what remain after the 6-byte intro and the 2-byte-per-block size
			// table, e.g. count 100 with 3 blocks leaves 100-6-6=88.
			int remaining = count - 6 - 2 * blockCount;
			if ( remaining < 0 ) {
				throw new IOException();
			}

			byte[] imgArray = new byte[remaining];

			int imgOffset = 0;
			is.read(shArray);
			is.read(imgArray);

			ShortBuffer blkHeadBuffer = ByteBuffer.wrap(shArray).order(ByteCounter.byteOrder).asShortBuffer();

			// with a zero flow flag the first pass runs before the bound is checked
			boolean checkBound = flowFlag != 0;

			for ( int i = 0 ; !checkBound || i < blockCount ; i++ ) {
				int bufferSize = Short.toUnsignedInt(blkHeadBuffer.get());
				sizes[i] = bufferSize;
				try {
					// A slice is a view into imgArray, not a copy; if the sizes run past the
					// payload, the wrap throws and this slot stays null, which is only logged.
					buffers[i] = ByteBuffer.wrap(imgArray, imgOffset, bufferSize).slice().order(ByteCounter.byteOrder);
				} catch ( IndexOutOfBoundsException e ) {
					Log.logger.debug(Log.describe(e));
				}
				// Advances even when wrapping failed, so block i starts at the sum of the earlier
				// sizes, e.g. sizes 10, 20 place block 1 at offset 10.
				imgOffset += bufferSize;
				checkBound = true;
			}
		}
	}

	/**
	 * Clears the slot after reading, so a second call for the same index returns null.
	 */
	public ByteBuffer takeBuffer(int lod) throws FileNotFoundException, IOException {
		ByteBuffer buffer = buffers[lod];
		buffers[lod] = null;
		return buffer;
	}

    private static final String[] strings;

	// Decodes the message table from its packed form.
    static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001d';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 113;
					break;
				case 4:
					key = 36;
					break;
				case 5:
					key = 21;
					break;
				default:
					key = 35;
					break;
				}
				chars[index] = (char) (chars[index] ^ (69 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
    }

}
