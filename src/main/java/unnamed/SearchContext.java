package unnamed;

/**
 * The bit set that a {@link BitVisitor} walks; it keeps the statistics that a
 * {@link BitStatsCollector} gathers.
 */
public class SearchContext {
    final BitStats stats = new BitStats(this);
}
