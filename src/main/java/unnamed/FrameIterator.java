package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

/**
 * Reads the points of a frame in blocks of up to {@code mode} records. Points given in spherical
 * coordinates (range, azimuth, elevation at the three position fields) come out as cartesian x, y, z in
 * those fields. After each block the listener gets the part of the frame read so far (0 to 1).
 */
class FrameIterator implements Iterator<ValueMatrix> {

	private final SpriteFrame frame;
	private final int first;
	private final int second;
	private final int third;
	private final Consumer<Double> listener;
	private final int blockSize;
	private final boolean cartesian;
	private ArchiveSource source;

	FrameIterator(SpriteFrame frame, int first, int second, int third, int cellX, int cellY, int cellZ, int startIndex, int stepX, int stepY,
			Consumer<Double> listener, int mode, boolean primaryActive, boolean clipped, boolean antialiased) {
		this.frame = frame;
		this.first = first;
		this.second = second;
		this.third = third;
		this.listener = listener;
		this.blockSize = Math.max(1, mode);
		this.cartesian = primaryActive;
	}

	private ArchiveSource source() throws IOException {
		if (source == null) {
			source = new ArchiveSource(frame.owner.getFile(), frame, frame.owner.header.encoding);
		}
		return source;
	}

	@Override
	public boolean hasNext() {
		try {
			return source().hasNext();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public ValueMatrix next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		try {
			ValueMatrix block = source.readBlock(blockSize);
			if (!cartesian) {
				for (int i = 0; i < block.index; i++) {
					double range = block.values[first][i];
					double azimuth = block.values[second][i];
					double elevation = block.values[third][i];
					double planar = range * Math.cos(elevation);
					block.values[first][i] = planar * Math.cos(azimuth);
					block.values[second][i] = planar * Math.sin(azimuth);
					block.values[third][i] = range * Math.sin(elevation);
				}
			}
			listener.accept(frame.sampleCount == 0 ? 1.0 : (double) source.rowsRead / frame.sampleCount);
			return block;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
