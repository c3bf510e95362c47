/*
 * Timing handle whose close does nothing, returned by the disabled tracker.
 */
package unnamed;

final class NoOpTimingSpan implements TimingHandle
{
    @Override
    public void close()
    {
    }
}
