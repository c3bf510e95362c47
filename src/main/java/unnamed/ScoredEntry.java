package unnamed;

/** A value with the score it was given; {@link ValueComparator} orders entries by score. */
class ScoredEntry {
    final Object value;
    final double score;

    ScoredEntry(Object value, double score) {
        this.value = value;
        this.score = score;
    }
}
