/*
 * Times work into a fixed-size ring of weighted slots and summarises it as milliseconds per unit
 * of weight. begin stamps a start time and returns a shared handle whose close calls stop, which
 * fills the slot and advances the count, so only one such timing may run at once.
 * beginSynchronized claims a slot under a lock and returns a TimingSpan that fills that slot when
 * closed.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

public class LatencyTracker
{
    /**
     * Indexed by count % window; -1 marks a synchronized slot whose span has not closed yet.
     * TimingSpan writes here directly.
     */
    final long[] elapsedNanos;

    private final long[] weights;

    private final int window;

    /**
     * Samples recorded after count reached window; getStatistics reads only indices below count -
     * overflow.
     */
    private int overflow = 0;

    private int count = 0;

    /**
     * -1 means idle; begin throws if a timing is already running.
     */
    private long startNanos = -1;

    /**
     * close calls stop by virtual dispatch, so a subclass's stop runs instead.
     */
    protected final TimingHandle handle = this::stop;

    private final String name;

    private static LatencyTracker disabled;

    private static final String[] strings;

    LatencyTracker(String name, int window)
    {
        elapsedNanos = new long[window];
        weights = new long[window];
        this.window = window;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean isEveryNth(int nth)
    {
        return (count % nth) == 0;
    }

    public final TimingHandle start()
    {
        return begin(1L);
    }

    public TimingHandle begin(long weight)
    {
        if (startNanos != -1)
        {
            throw new IllegalStateException(strings[0]);
        }

        startNanos = System.nanoTime();
        weights[count % elapsedNanos.length] = weight;

        // Dropping both by window keeps count % window and count - overflow unchanged while
        // bounding the counters: with window 4, count 8 and overflow 5 become 4 and 1, still slot
        // 0.
        if (overflow > window)
        {
            overflow -= window;
            count -= window;
        }

        return handle;
    }

    public void stop()
    {
        int[] pool = PerfTimer.getState();
        final long stopNanos = System.nanoTime();
        final long deltaNanos = stopNanos - startNanos;
        elapsedNanos[count % elapsedNanos.length] = deltaNanos;

        ++count;

        if (count >= window)
        {
            ++overflow;
        }

        startNanos = -1;

        if (ObservableNode.getPool() != null) PerfTimer.setState(new int[1]);
    }

    public void reset()
    {
        count = 0;
        overflow = 0;
    }

    public DoubleSummaryStatistics getStatistics()
    {
        // Empty when count - overflow is not positive. Skips pending (-1) slots and zero weights;
        // 3,000,000 ns with weight 2 gives 1.5 ms.
        return IntStream.range(0, count - overflow).filter(i -> {
            if (elapsedNanos[i] == -1) return false;
            if (weights[i] == 0) return false;
            return true;
        }).mapToDouble(i -> elapsedNanos[i] / (1e6 * weights[i])).summaryStatistics();
    }

    public static LatencyTracker create(String name, int window, boolean active)
    {
        // window > 0 avoids a zero-length buffer, where count % length would throw.
        return active && (PerfTimer.active || PerfTimer.verbose) && window > 0 ? new LatencyTracker(name, window) : disabled;
    }

    static
    {
        // decode the XOR-obfuscated string table, stored as length-prefixed chunks
        String[] decoded = new String[2];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0019';
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                switch (k % 7)
                {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 82;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (8 ^ key));
            }
            decoded[decodedCount++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= encodedLength)
            {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;

        disabled = new DisabledLatencyTracker(strings[1], 0);
    }

    public final TimingHandle startSynchronized()
    {
        return beginSynchronized(1L);
    }

    public TimingHandle beginSynchronized(long weight)
    {
        final int slot;

        int[] pool = PerfTimer.getState();

        synchronized (elapsedNanos)
        {
            // Claiming the slot and advancing count under the lock gives concurrent callers
            // distinct slots.
            slot = count % window;

            ++count;

            if (overflow > window)
            {
                overflow -= window;
                count -= window;
            }

            if (count >= window)
            {
                ++overflow;
            }
        }

        // start timer out of lock
        elapsedNanos[slot] = -1L;
        weights[slot] = weight;
        // Each call gets its own span, so synchronized timings may overlap.
        final TimingHandle handle = new TimingSpan(this, slot);
        if (pool != null) ObservableNode.setPool(new ObservableNode[1]);
        return handle;
    }
}
