package unnamed;

/**
 * The run flags that loops and updates consult: while a flag is set, every loop asks for its next element
 * before taking it and every update takes its plain path. Both are set for a normal run.
 * It is also the owner that the table option actions (filter, sorting, column control) are handed.
 */
public class FlagChecks {

    private static volatile boolean primary = true;
    private static volatile boolean secondary = true;

    public static boolean primary() {
        return primary;
    }

    public static boolean secondary() {
        return secondary;
    }

    public static boolean primaryFlag() {
        return primary();
    }

    public static boolean secondaryFlag() {
        return secondary();
    }
}
