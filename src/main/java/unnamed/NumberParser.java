package unnamed;

/** Reads numbers that the user typed (through {@link ParamParser}), also within a range. */
final class NumberParser {

    private NumberParser() {
    }

    /** The number in the text, or the fallback when the text holds none. */
    static Number parse(String text, Number fallback) {
        return ParamParser.parseOr(text, fallback.doubleValue());
    }

    /**
     * The number in the text, which must lie between min and max (both included).
     * @throws NumberFormatException when the text holds no number or one out of the range
     */
    static Double parseInRange(String text, double min, double max) {
        double value = ParamParser.parse(text).doubleValue();
        if (value < min || value > max) {
            throw new NumberFormatException(value + " is not between " + min + " and " + max);
        }
        return value;
    }
}
