/*
 * Walks the words of a bit array and gathers figures on the nonzero words it sees: how many there
 * are, how many bits they set, the first and last word positions, and a position-mixing hash.
 * prepare resets the running state and must run before any applyWord or applyRange calls. finish
 * then copies the results into context.stats. Neither apply method changes the array, and each
 * reports whether the visited words were zero.
 */
package unnamed;

public class BitStatsCollector extends BitVisitor {
    final SearchContext context;

    protected transient int firstIndex;
    protected transient long firstWord;
    protected transient int lastIndex;
    protected transient long lastWord;
    protected transient long hash;
    protected transient int count;
    protected transient int bitCount;

    protected BitStatsCollector(SearchContext ctx) {
        this.context = ctx;
    }

    protected int getCode() {
        return 3;
    }

    protected boolean prepare(SearchContext ctx) {
        // A fixed starting seed makes equal inputs give equal hashes.
        this.hash = 1234;
        // -1 means no nonzero word has been recorded yet; recordBit tests for it to capture the
        // first one.
        this.firstIndex = -1;
        this.firstWord = 0;
        this.lastIndex = 0;
        this.lastWord = 0;
        this.count = 0;
        this.bitCount = 0;

        return false;
    }

    protected boolean applyWord(
            int offset,
            int i,
            long[] buffer,
            long[] mask,
            long target) {
        long value = buffer[i];

        // Only bits selected by target are recorded, but the returned emptiness looks at the whole
        // word.
        long v = value & target;

        if (v != 0) {
            recordBit(offset + i, v);
        }

        return value == 0;
    }

    protected boolean applyRange(
            int offset,
            int from,
            int to,
            long[] bits,
            long[] mask) {
        boolean empty = true;

        for (int i = from; i != to; i++) {
            long value = bits[i];

            if (value != 0) {
                empty = false;
                recordBit(offset + i, value);
            }
        }

        return empty;
    }

    protected void finish(int first, int word) {
        context.stats.firstIndex = first;
        context.stats.firstWord = word;
        context.stats.count = count;
        context.stats.bitCount = bitCount;
        // One past the highest set bit: lastIndex 2 with lastWord 0x10 gives 2*64 + 64 - 59 = 133,
        // and the top bit sits at 132.
        context.stats.length = lastIndex * 64 + 64 - Long.numberOfLeadingZeros(lastWord);
        // Uses this collector's own first word, not the parameters: firstIndex 1 with firstWord
        // 0x4 starts at bit 66, so with length 133 the span is 67.
        context.stats.span = context.stats.length - firstIndex * 64 - Long.numberOfTrailingZeros(firstWord);
        // Folds the 64-bit hash into an int by XORing its high half into its low half.
        context.stats.hash = (int) (hash ^ (hash >> 32));
    }

    private void recordBit(int i, long value) {
        count++;
        // Multiplying by i+1 ties the hash to position, and the +1 keeps a word at index 0 from
        // adding nothing.
        hash ^= value * (i + 1);

        if (firstIndex < 0) {
            firstIndex = i;
            firstWord = value;
        }

        lastIndex = i;
        lastWord = value;

        bitCount += Long.bitCount(value);
    }
}
