package unnamed;

/**
 * Keys of the values a {@link HistogramView} shows in its settings: the tree, its dump, the mode,
 * the scale and the balance reset.
 */
public enum HistogramKey implements Property {
    SERIALIZER,
    HRH,
    HISTO_MODE,
    LOG_SCALE,
    HISTO_BALANCE;

    /** @return the key as a histogram key, or null when it is of another kind */
    public static HistogramKey fromKey(Property key) {
        return key == null ? null : key.as(HistogramKey.class);
    }
}
