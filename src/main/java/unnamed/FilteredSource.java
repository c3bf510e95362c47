/*
 * Wraps a data source so its point stream yields only points that pass a predicate, while length,
 * readiness, seekability, finiteness and name come unchanged from the wrapped source.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;

class FilteredSource implements DataSource {
    final DataSource original;
    private final Predicate filter;
    private final DataSource source;

    FilteredSource(DataSource original, DataSource data, Predicate filter) {
        this.original = original;
        this.source = data;
        this.filter = filter;
    }

    @Override
    public Stream<ColoredPoint> stream(final int n) {
        try {
            final Stream<ColoredPoint> stream = source.stream(n);
            // A null stream from the source is passed on as null rather than filtered.
            return (stream == null) ? null : stream
                    .filter(this.filter);
        }
        catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
    }

    private static UnsupportedOperationException wrap(UnsupportedOperationException big) {
        return big;
    }

    @Override
    public long length() {
        // This is the unfiltered count, so it can exceed the number of points the filtered stream
        // yields.
        return source.length();
    }

    @Override
    public CompletableFuture<Boolean> ready() {
        return source.ready();
    }

    @Override
    public Iterator<ColoredPoint> iterator(final int i2) {
        // Points are available only through stream(int); an iterator here would bypass the filter.
        throw new UnsupportedOperationException();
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
