package unnamed;

/**
 * One open block while a script is parsed: the kind of block and the line it began on.
 */
public class ParseFrame {
    private final ParseState state;
    private final int line;

    public ParseFrame(ParseState state, int line) {
        this.state = state;
        this.line = line;
    }

    public ParseState getState() {
        return state;
    }

    @Override
    public String toString() {
        return state + "@" + line;
    }
}
