package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * Iterates over the points of a point file's frames: the samples of each frame in turn, every n-th one
 * ({@code step}), each turned into a point by the mapper (samples it maps to null are skipped).
 */
class ShapeIterator implements Iterator<ColoredPoint> {
	final FileShapeSource owner;
	private final MutableRenderState state;
	private final Iterator<?> frames;
	@SuppressWarnings("rawtypes")
	private final Function mapper;
	private final File file;
	private final int step;
	private ByteCounter reader;
	private ValueRow[] rows = new ValueRow[0];
	private int index;
	private ColoredPoint next;

	@SuppressWarnings("rawtypes")
	ShapeIterator(FileShapeSource owner, MutableRenderState state, Iterator<?> frames, Function mapper, File file,
			int step) {
		this.owner = owner;
		this.state = state;
		this.frames = frames;
		this.mapper = mapper;
		this.file = file;
		this.step = Math.max(1, step);
	}

	@Override
	public boolean hasNext() {
		while (this.next == null) {
			if (this.index >= this.rows.length) {
				if (!this.frames.hasNext()) {
					return false;
				}
				this.rows = readFrame(this.frames.next());
				this.index = 0;
				continue;
			}
			ValueRow row = this.rows[this.index];
			this.index += this.step;
			this.next = map(row);
		}
		return true;
	}

	@Override
	public ColoredPoint next() {
		if (!hasNext()) {
			throw new NoSuchElementException(String.valueOf(this.file));
		}
		ColoredPoint point = this.next;
		this.next = null;
		return point;
	}

	@SuppressWarnings("unchecked")
	private ColoredPoint map(ValueRow row) {
		if (row == null) {
			return null;
		}
		Object point = this.mapper != null ? this.mapper.apply(row) : null;
		return point instanceof ColoredPoint ? (ColoredPoint) point : null;
	}

	/** The samples of the frame; none for a frame that is not one of the file or cannot be read. */
	private ValueRow[] readFrame(Object frame) {
		if (!(frame instanceof BaseSprite)) {
			return new ValueRow[0];
		}
		try {
			if (this.reader == null) {
				this.reader = ByteCounter.open(this.file, false);
			}
			return this.reader.readSamples((BaseSprite) frame, -1);
		} catch (IOException e) {
			Log.logger.error(this.file + ": " + e);
			return new ValueRow[0];
		}
	}
}
