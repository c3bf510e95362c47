package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads the records of a block of points from the binary section of an E57 file (a compressed
 * vector): each field is a byte stream, sent in data packets; a field's values are read from its
 * buffers in turn, as its prototype element ({@link XmlChannel}) tells.
 */
class ArchiveSource {

	/** The header of the binary section of a block of points. */
	static final class SectionHeader {
		static final int SIZE = 32;
		final long logicalLength;
		final long dataOffset;
		final long indexOffset;
		private final int fieldCount;

		SectionHeader(long logicalLength, long dataOffset, long indexOffset, int fieldCount) {
			this.logicalLength = logicalLength;
			this.dataOffset = dataOffset;
			this.indexOffset = indexOffset;
			this.fieldCount = fieldCount;
		}

		/** The number of byte streams each data packet holds: one per field. */
		int count() {
			return fieldCount;
		}
	}

	private static final int COMPRESSED_VECTOR_SECTION = 1;
	private static final int DATA_PACKET = 1;

	final File file;
	final int bufferSize;
	final SectionHeader header;
	final BaseSprite sprite;
	/** The number of records read so far. */
	long rowsRead;

	private final XmlChannel[] channels;
	private final CountingNumberSupplier[] suppliers;
	private final int[] left;
	private final Deque<ByteBuffer>[] pending;
	/** The physical offset of the next packet. */
	private long nextPacket;

	@SuppressWarnings("unchecked")
	ArchiveSource(File file, BaseSprite sprite, int bufferSize) throws IOException {
		this.file = file;
		this.sprite = sprite;
		this.bufferSize = bufferSize;
		byte[] bytes = new byte[SectionHeader.SIZE];
		try (SeekableInputStream in = new SeekableInputStream(new FileInputStream(file), bufferSize)) {
			in.seek(sprite.fileOffset);
			in.readFully(bytes);
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (buffer.get() != COMPRESSED_VECTOR_SECTION) {
			throw new IOException("no point section at " + sprite.fileOffset + " in " + file);
		}
		buffer.position(8);
		this.header = new SectionHeader(buffer.getLong(), buffer.getLong(), buffer.getLong(), sprite.columnCount());
		this.nextPacket = header.dataOffset;
		int n = sprite.columnCount();
		this.channels = new XmlChannel[n];
		for (int i = 0; i < n; i++) {
			channels[i] = new XmlChannel(sprite.fields.get(i));
		}
		this.suppliers = new CountingNumberSupplier[n];
		this.left = new int[n];
		this.pending = new Deque[n];
		for (int i = 0; i < n; i++) {
			pending[i] = new ArrayDeque<>();
		}
	}

	/** Whether records are left to read. */
	boolean hasNext() {
		return rowsRead < sprite.sampleCount;
	}

	ValueRow readRow() throws IOException {
		ValueRow row = new ValueRow(sprite);
		for (int i = 0; i < channels.length; i++) {
			row.values[i] = nextValue(i);
		}
		rowsRead++;
		return row;
	}

	/** Reads up to {@code size} records; the block's index tells how many it holds. */
	ValueMatrix readBlock(int size) throws IOException {
		ValueMatrix block = new ValueMatrix(sprite, size);
		int n = 0;
		while (n < size && hasNext()) {
			for (int i = 0; i < channels.length; i++) {
				block.values[i][n] = nextValue(i).doubleValue();
			}
			n++;
			rowsRead++;
		}
		block.index = n;
		block.count = n;
		return block;
	}

	private Number nextValue(int field) throws IOException {
		while (left[field] <= 0) {
			while (pending[field].isEmpty()) {
				readPacket();
			}
			suppliers[field] = channels[field].readBuffer(pending[field].poll(), suppliers[field]);
			left[field] = suppliers[field] == null ? 0 : suppliers[field].offset;
			if (suppliers[field] == null) {
				throw new IOException("unsupported field " + sprite.names.get(field) + " in " + file);
			}
		}
		left[field]--;
		return suppliers[field].get();
	}

	/** Reads the next data packet and queues its buffers; index and empty packets are stepped over. */
	private void readPacket() throws IOException {
		long end = FileStore2.computeEnd(sprite.fileOffset, header.logicalLength, bufferSize);
		while (true) {
			if (nextPacket >= end) {
				throw new IOException("no more data in the point section of " + file);
			}
			byte[] intro = new byte[4];
			try (SeekableInputStream in = new SeekableInputStream(new FileInputStream(file), bufferSize)) {
				in.seek(nextPacket);
				in.readFully(intro);
			}
			ByteBuffer buffer = ByteBuffer.wrap(intro).order(ByteOrder.LITTLE_ENDIAN);
			int type = buffer.get();
			buffer.get();
			int length = Short.toUnsignedInt(buffer.getShort()) + 1;
			if (type != DATA_PACKET) {
				nextPacket = FileStore2.computeEnd(nextPacket, length, bufferSize);
				continue;
			}
			BlockReader reader = new BlockReader(this, nextPacket);
			nextPacket = reader.end;
			for (int i = 0; i < channels.length; i++) {
				ByteBuffer data = reader.takeBuffer(i);
				if (data != null && data.limit() > 0) {
					pending[i].add(data);
				}
			}
			return;
		}
	}
}
