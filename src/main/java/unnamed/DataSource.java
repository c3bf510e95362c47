package unnamed;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * A source of coloured points, read whole or sampled (every n-th point), that may have to load
 * before it can be read.
 */
public interface DataSource {
	/** The number of points. */
	long length();

	/** Completes once the source can be read; true when it loaded. */
	CompletableFuture<Boolean> ready();

	/** The points, taking every n-th one. */
	Iterator<ColoredPoint> iterator(int n);

	/** Whether a reader can jump to any point. */
	boolean isSeekable();

	/** Whether the source ends. */
	boolean isFinite();

	String getName();

	/** Every point. */
	default Iterator<ColoredPoint> iterator() {
		return iterator(1);
	}

	/**
	 * The region the source's points cover, each point taken through the operator first (when given): the bounds
	 * the configuration sets, else those of the points.
	 */
	default Bounds createRegion(Config config, java.util.function.UnaryOperator<ColoredPoint> operator) {
		if (config != null && config.bounds != null) {
			return new Bounds(config.bounds);
		}
		Bounds bounds = new Bounds();
		Iterator<ColoredPoint> points = iterator(1);
		while (points.hasNext()) {
			ColoredPoint point = points.next();
			if (point != null && operator != null) {
				point = operator.apply(point);
			}
			if (point != null) {
				bounds.include(point.getPreciseX(), point.getPreciseY(), point.getPreciseZ());
			}
		}
		return bounds;
	}

	/** The points, taking every n-th one, as a stream. */
	default Stream<ColoredPoint> stream(int n) {
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator(n), Spliterator.ORDERED), false);
	}
}
