/*
 * Times one synchronized measurement: construction stamps the start, and close writes the elapsed
 * nanoseconds into the owner's claimed slot, replacing its -1 pending mark.
 */
package unnamed;

final class TimingSpan implements TimingHandle
{
    final long startNanos;

    final int index;

    final LatencyTracker owner;

    TimingSpan(LatencyTracker tracker, int index)
    {
        this.owner = tracker;
        this.index = index;
        startNanos = System.nanoTime();
    }

    @Override
    public void close()
    {
        final long stopNanos = System.nanoTime();
        final long deltaNanos = stopNanos - startNanos;
        owner.elapsedNanos[index] = deltaNanos;
    }
}
