package unnamed;

/**
 * A fault found while a script is parsed, with the line it was found on (-1 where unknown).
 */
public class ParseError extends Exception {
    private static final long serialVersionUID = 1L;

    public ParseError(String message, int line) {
        super(line < 0 ? message : line + ": " + message);
    }
}
