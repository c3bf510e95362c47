package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small null and emptiness checks and list building used across the program.
 */
public final class Util {

    private Util() {
    }

    public static boolean isNull(final Object value) {
        return value == null;
    }

    public static boolean isEmpty(final Object[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    public static <T> T defaultIfNull(final T value, final T fallback) {
        return value != null ? value : fallback;
    }

    public static boolean isSet(final Boolean flag) {
        return flag != null && flag;
    }

    @SafeVarargs
    public static <T> List<T> listOf(final T... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
