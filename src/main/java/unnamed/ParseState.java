package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The blocks of a script: a condition, a loop, an instantiation, a parenthesis and an array. A block
 * is opened by its keyword (or its opening character) and closed by its close keyword (or character);
 * a condition may go on with an "else" before it is closed.
 */
public enum ParseState {
    UNDEFINED("", "", 0, 0, false),
    CONDITION("if", "endif", 0, 0, false, "else"),
    LOOP("loop", "endloop", 0, 0, false),
    INSTANTIATE("define", "enddefine", 0, 0, false),
    PARENTHESIS("(", ")", '(', ')', true),
    ARRAY("[", "]", '[', ']', true);

    private final String keyword;
    private final String closeKeyword;
    private final int openChar;
    private final int closeChar;
    private final boolean quiet;
    private final List<String> continuations;

    ParseState(String keyword, String closeKeyword, int openChar, int closeChar, boolean quiet, String... continuations) {
        this.keyword = keyword;
        this.closeKeyword = closeKeyword;
        this.openChar = openChar;
        this.closeChar = closeChar;
        this.quiet = quiet;
        // a list that answers contains(null), as tokens without text ask it
        this.continuations = Collections.unmodifiableList(Arrays.asList(continuations));
    }

    /** The word that opens the block, or its opening character as text. */
    public String getKeyword() {
        return keyword;
    }

    public String getCloseKeyword() {
        return closeKeyword;
    }

    /** The token type of the opening character; 0 (white space, never a token) for a block opened by a word. */
    public int getOpenChar() {
        return openChar;
    }

    public int getCloseChar() {
        return closeChar;
    }

    /** The words that go on with the block, as "else" with a condition. */
    public List<String> getContinuations() {
        return continuations;
    }

    /** @return whether opening and closing the block is left out of the debug log */
    public boolean isQuiet() {
        return quiet;
    }
}
