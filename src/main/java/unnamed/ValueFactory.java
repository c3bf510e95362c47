package unnamed;

/**
 * Reads the parameter strings that items keep their settings in: {@code key=value} pairs separated by semicolons or
 * line breaks, for example {@code width=2.5; depth=1}.
 */
public final class ValueFactory {

    private ValueFactory() {
    }

    /**
     * The pairs of the text, keys and values trimmed, in their order; a pair without '=' or without key is skipped,
     * a later pair replaces an earlier one with the same key. Null for null text.
     */
    public static PropertyMap parse(String text) {
        if (text == null) {
            return null;
        }
        PropertyMap map = new PropertyMap();
        for (String pair : text.split("[;\\r\\n]+")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            if (key.isEmpty()) {
                continue;
            }
            map.put(key, pair.substring(eq + 1).trim());
        }
        return map;
    }
}
