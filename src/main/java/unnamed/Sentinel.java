package unnamed;

/**
 * A marker array that code paths check for.
 */
public final class Sentinel {

    private static Sentinel[] current;

    private Sentinel() {
    }

    public static void check(Sentinel[] sentinels) {
        current = sentinels;
    }
}
