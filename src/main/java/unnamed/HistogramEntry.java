package unnamed;

/** One bar of a histogram: a node of a tree and its value, capped at the entry's limit. */
public class HistogramEntry {
    final Association node;
    final long value;
    final double limit;

    public HistogramEntry(Association node, long value, double limit) {
        this.node = node;
        this.value = value;
        this.limit = limit;
    }

    /** @return the value, at most the limit */
    double getValue() {
        return Math.min(value, limit);
    }
}
