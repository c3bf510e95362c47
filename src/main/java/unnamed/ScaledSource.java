/*
 * Presents a source as if it held one point in every factor points: lengths are divided by the
 * factor, requested counts are multiplied by it, and everything else is forwarded.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

class ScaledSource implements DataSource {
    final DataSource original;
    private final int factor;
    private final DataSource source;

    ScaledSource(DataSource original, DataSource source, int scale) {
        this.original = original;
        this.source = source;
        this.factor = scale;
    }

    @Override
    public Stream<ColoredPoint> stream(final int size) {
        // Asking for 10 points with a factor of 4 requests 40 from the source.
        return this.source.stream(size * this.factor);
    }

    @Override
    public long length() {
        // Integer division: 1000 points at factor 4 report 250; a factor of 0 makes this throw
        // ArithmeticException.
        return this.source.length() / this.factor;
    }

    @Override
    public CompletableFuture<Boolean> ready() {
        return source.ready();
    }

    @Override
    public Iterator<ColoredPoint> iterator(final int i2) {
        return this.source.iterator(i2 * this.factor);
    }

    @Override
    public Iterator<ColoredPoint> iterator() {
        // The no-argument iterator asks the source for exactly factor points.
        return this.source.iterator(this.factor);
    }

    @Override
    public boolean isSeekable() {
        return source.isSeekable();
    }

    @Override
    public boolean isFinite() {
        return source.isFinite();
    }

    @Override
    public String getName() {
        return source.getName();
    }
}
