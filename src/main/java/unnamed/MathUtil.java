package unnamed;

/** Small numeric helpers. */
final class MathUtil {

    private MathUtil() {
    }

    /** Ten to the given power, for negative powers too. */
    static double powerOfTen(int exponent) {
        return Math.pow(10.0, exponent);
    }
}
