package unnamed;

/** The flag array that the settings dialog tests while it builds its controls; it is not set. */
final class ArrayHelper {
    private static int[] flags;

    private ArrayHelper() {
    }

    static int[] flags() {
        return flags;
    }
}
