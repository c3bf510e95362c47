/*
 * Measures wall-clock time across a block of work. The constructor or reset records a start, then
 * mark and markNamed store up to size timestamps in order. In dev mode, close computes the total
 * and, when it reaches the threshold, logs one line per slot with the interval since the previous
 * stamp, followed by the total. Being AutoCloseable, the timer gets its close call from a
 * try-with-resources block. Separator text in the log comes from the messages table filled by the
 * static initializer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Timer for logging the time between marks and the total.
 * Logs only when the total reaches the reporting threshold.
 */
public class PerfTimer implements AutoCloseable {
    private final static boolean enabled = true;
    /**
     * Fixed once at class load from DevMode; when false, close skips timing and logging entirely.
     */
    final static boolean active = DevMode.isEnabled();
    static boolean verbose;
    private static int[] state;

    public static int[] getState() {
        return state;
    }

    public static void setState(int[] values) {
        state = values;
    }

    public static void setVerbose(boolean verbose) {
        PerfTimer.verbose = verbose;
    }

    private final String label;
    final String[] names;
    final long[] timestamps;
    private long elapsedMillis, startTime;
    private int index;
    /**
     * With the default of zero, every active close logs, because elapsed time is never negative.
     */
    private long thresholdMillis = 0;

    public PerfTimer(String label, int size) {
        this.label = label;
        timestamps = new long[size];
        reset();
        names = new String[size];
        // Each slot defaults to its index as a name, so size 3 gives names "0", "1", "2" until
        // markNamed overwrites them.
        Arrays.setAll(names,Integer::toString);
    }

    private static List<Long> newSyncList() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    public void setThreshold(long millis) {
        thresholdMillis = millis;
    }

    private PerfTimer(String label, String... names) {
        this(label,names.length);
        for(int i = 0 ; i < names.length; ++i)
        {
            this.names[i] = names[i];
        }
    }

    public void reset() {
        startTime = System.currentTimeMillis();
        index = 0;
    }

    public void markNamed(String name) {
        // Once all slots are filled, further names and marks are dropped without error.
        if (index < timestamps.length)
        {
            names[index] = name;
            mark();
        }
    }
    public void mark() {
        if (index < timestamps.length)
        {
            long now = System.currentTimeMillis();
            timestamps[index++] = now;
        }
    }

    /**
     *
     * @return true if elapsed reaches or exceeds the reporting threshold
     */
    private boolean exceeded() {
        return elapsedMillis >= thresholdMillis;
    }

    @Override
    public void close() {
        if (active)
        {
            elapsedMillis = System.currentTimeMillis() - startTime;
            if (exceeded())
            {
                StringBuilder sb = new StringBuilder(label);
                // Intervals chain from stamp to stamp, so the first is measured from startTime and
                // each later one from the stamp before it.
                long segmentStart = startTime;

                for (int i = 0; i < names.length; ++i)
                {
                    String name = names[i];
                    sb.append('\n');
                    sb.append(name).append(messages[0]);
                    long stamp = timestamps[i];
                    sb.append(Log.formatInterval(segmentStart, stamp));
                    segmentStart = stamp;
                }

                sb.append(messages[1]).append(Log.formatDuration(elapsedMillis));
                Log.logger.debug(sb.toString());
            }
        }
    }

    private static final String messages[];

    static {
        // decode the message table from its packed source
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int length = 3;
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int i = 0;
            char m;          // Mask.

            do {
                switch (i % 7) {
                    case 0 : m = 28; break;
                    case 1 : m = 47; break;
                    case 2 : m = 6;  break;
                    case 3 : m = 80; break;
                    case 4 : m = 18; break;
                    case 5 : m = 100; break;
                    default: m = 28;
                }
                // Each char is XORed with 19 combined with a mask chosen by position modulo seven.
                chars[i] = (char)(chars[i] ^ (19 ^ m));
                ++i;
            } while (i < chars.length);

            strings[count++] = new String(chars).intern();

            offset += length;
            if (offset >= packed.length())
                break;
            // The first chunk is three chars long; every later chunk's length is read from the
            // char just before it.
            length = packed.charAt(offset);
        }

        messages = strings;

        verbose = false;
    }
}
