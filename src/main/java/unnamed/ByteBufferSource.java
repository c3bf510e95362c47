/*
 * Serves points decoded from a byte buffer with a fixed count, always ready, seekable and finite,
 * so callers can read it at once without waiting.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

class ByteBufferSource implements DataSource {
    private final int size;
    private final int increment;
    private final ByteBuffer buffer;
    private final NodeType reader;
    private final String name;

    ByteBufferSource(int size, int increment, ByteBuffer buffer, NodeType reader, String name) {
        this.size = size;
        this.increment = increment;
        this.buffer = buffer;
        this.reader = reader;
        this.name = name;
    }

    @Override
    public long length() {
        // Integer division drops any remainder: a size of 1000 with an increment of 12 gives 83
        // points.
        return (this.size / this.increment);
    }

    @Override
    public CompletableFuture<Boolean> ready() {
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public Iterator<ColoredPoint> iterator(final int n) {
        // The duplicate shares the bytes but has its own position and limit, so each iterator
        // reads independently and the shared buffer's position is never moved.
        final ByteBuffer bb = this.buffer.duplicate();
        return this.reader.readNodes(n, bb);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean isFinite() {
        return true;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
