package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows which of the model's check values are angles (radians), by the name of the check: a key built by
 * {@link PropertyRef#buildKey} is angular when the name it starts with was marked so.
 */
public final class ModelLocks {
    private static final Set<String> ANGULAR = ConcurrentHashMap.newKeySet();

    private ModelLocks() {
    }

    /** Marks the values of the named check as angles. */
    public static void markAngular(String name) {
        ANGULAR.add(name);
    }

    /** Whether the value stored under the key is an angle. */
    public static boolean isAngular(String key) {
        if (key == null) {
            return false;
        }
        int end = key.length();
        for (char c : new char[] { '@', '#', '.' }) {
            int at = key.indexOf(c);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        return ANGULAR.contains(key.substring(0, end));
    }
}
