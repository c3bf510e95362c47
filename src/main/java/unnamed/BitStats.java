/*
 * Holds the results of one bit scan for a SearchContext; its fields match the ones
 * BitStatsCollector.finish writes through context.stats.
 */
package unnamed;

public class BitStats {
    final SearchContext context;

    protected transient int hash;
    protected transient int span;
    protected transient int bitCount;
    protected transient int length;
    protected transient int count;
    protected transient int firstIndex;
    protected transient int firstWord;

    protected BitStats(SearchContext ctx) {
        this.context = ctx;
    }
}
