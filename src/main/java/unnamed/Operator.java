package unnamed;

/**
 * The operators of a condition in a script: equals, in, contains, and not before one of them.
 */
public enum Operator {
    UNDEFINED(""),
    EQUALS("equals"),
    IN("in"),
    CONTAINS("contains"),
    NOT("not");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    /** @return the operator written as the text (its symbol or its name, any case), or UNDEFINED */
    public static Operator fromName(String text) {
        if (text == null || text.isEmpty()) {
            return UNDEFINED;
        }
        for (Operator operator : values()) {
            if (operator.symbol.equalsIgnoreCase(text) || operator.name().equalsIgnoreCase(text)) {
                return operator;
            }
        }
        return UNDEFINED;
    }
}
