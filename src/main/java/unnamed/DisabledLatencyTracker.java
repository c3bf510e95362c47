/*
 * Tracker that records nothing: begin returns the shared handle, stop does nothing, and
 * synchronized timing returns a span that ignores close.
 */
package unnamed;

class DisabledLatencyTracker extends LatencyTracker
{
    DisabledLatencyTracker(String name, int window)
    {
        super(name, window);
    }

    @Override
    public TimingHandle begin(long weight)
    {
        return handle;
    }

    @Override
    public void stop()
    {
    }

    @Override
    public TimingHandle beginSynchronized(long weight)
    {
        return new NoOpTimingSpan();
    }
}
