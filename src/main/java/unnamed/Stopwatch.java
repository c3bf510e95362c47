/*
 * Measures elapsed wall-clock milliseconds from a start time, first taken when the object is
 * created, and logs them at debug level under a label. checkpoint logs the time since the start
 * when it reaches a threshold and leaves the start alone, while restart does the same check and
 * then moves the start to the checkpoint's time, so successive restarts log the length of each
 * interval.
 */
package unnamed;

import annotations.Nullable;

public class Stopwatch {

    /**
     * Protected so subclasses can read or move the start point.
     */
    protected long startTime = System.currentTimeMillis();

    private static final String[] STRINGS;

    static {
        // decodes the packed string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 14;
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk's length is read from the packed character that follows the previous
            // chunk, except the first length, which is given inline.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                // Each character is XORed with a fixed key combined with a mask that repeats every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (50 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public long checkpoint(@Nullable String label) {
        return this.checkpoint(label, 0L);
    }

    /**
     * Logs only when elapsed time is at least the threshold: started at 1000 and called at 1250
     * with threshold 300, nothing is logged and 1250 is returned. A zero threshold logs on every
     * call unless the clock goes back.
     */
    public long checkpoint(@Nullable String label, long threshold) {
        final long time = System.currentTimeMillis();
        final long delta = time - this.startTime;
        if (delta >= threshold) {
            this.logTime(delta, label);
        }
        return time;
    }

    public long restart(@Nullable String label) {
        return this.restart(label, 0L);
    }

    /**
     * The start moves even when nothing is logged, so a skipped short interval is not added to the
     * next one.
     */
    public long restart(@Nullable String label, long threshold) {
        this.startTime = this.checkpoint(label, threshold);
        return this.startTime;
    }

    /**
     * A null label is replaced by the table's default before the message is built from label,
     * separator and formatted duration.
     */
    protected void logTime(long time, @Nullable String label) {
        if (label == null) {
            label = STRINGS[0];
        }
        Log.LOGGER.debug(label + STRINGS[1] + Log.formatDuration(time));
    }
}
