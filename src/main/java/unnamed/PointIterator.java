package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the fixed-length point records of a buffer, decoding each into one reused {@link SplatPoint};
 * records of the origin (empty records) are skipped.
 */
class PointIterator implements Iterator<ColoredPoint> {
	private final ByteBuffer buffer;
	private final byte[] record;
	private final int recordLength;
	private final SplatPoint point;
	private final int length;
	private int consumed;
	private boolean ready;

	PointIterator(ByteBuffer buffer, byte[] record, int recordLength, SplatPoint point, int size, int length) {
		this.buffer = buffer;
		this.record = record;
		this.recordLength = recordLength;
		this.point = point;
		this.length = Math.min(length, size * recordLength);
	}

	@Override
	public boolean hasNext() {
		while (!ready && consumed + recordLength <= length && buffer.remaining() >= recordLength) {
			buffer.get(record, 0, recordLength);
			consumed += recordLength;
			ready = SplatPoint.decodeInto(record, 0, point) != null;
		}
		return ready;
	}

	@Override
	public ColoredPoint next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		ready = false;
		return point;
	}
}
