/*
 * Keeps a per-instance property map, a count, optional format options, and one string array shared
 * by every instance; the map is created on the first attribute write, and the shared array starts
 * with two empty slots.
 */
package unnamed;

import annotations.Nullable;

public abstract class AttributedIndexStore extends IndexStore {
    @Nullable
    protected ObjectProperties attributes;

    @Nullable
    public ObjectProperties getAttributes() {
        return this.attributes;
    }

    protected long count;
    @Nullable
    protected FormatType options;
    private static String[] sharedStrings;

    public AttributedIndexStore() {
        this.count = 0L;
    }

    public long getCount() {
        return this.count;
    }

    @Nullable
    public FormatType getOptions() {
        return this.options;
    }

    /**
     * getAttributes returns null until the first call here creates the map.
     */
    public void setAttribute(String key, Object value, boolean ignore) {
        if (this.attributes == null) {
            this.attributes = new ObjectProperties();
        }

        this.attributes.put(key, value);
    }

    public static void setSharedStrings(String[] sharedStrings) {
        AttributedIndexStore.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    static {
        // Fills the shared array only when none has been set yet.
        if (getSharedStrings() == null) {
            setSharedStrings(new String[2]);
        }
    }
}
