package unnamed;

/**
 * Line breaks with indentation, for printing trees one node a line.
 */
public final class Indentation {

    private static final String STEP = "  ";

    private Indentation() {
    }

    /** @return a line break followed by the indentation of the given depth */
    public static String newlineIndent(int depth) {
        return "\n" + STEP.repeat(Math.max(0, depth));
    }
}
