/*
 * Toggles bits in place where the mask selects them: applyWord flips the mask bits limited to
 * target in one word, and applyRange flips all mask bits over [from, to). Each reports whether the
 * touched words became zero; for example, word 0b1010 with mask 0b1010 becomes 0 and returns true.
 */
package unnamed;

public class XorMask extends BitVisitor {

    protected XorMask() {
    }

    protected int getCode() {
        return 9;
    }

    protected boolean prepare(SearchContext ctx) {
        if (ctx == null) throw new NullPointerException();

        return true;
    }

    protected boolean applyWord(
            int offset,
            int i,
            long[] buffer,
            long[] mask,
            long target) {
        // Bits outside target are kept, even where the mask has them set.
        buffer[i] ^= mask[i] & target;

        return buffer[i] == 0;
    }

    protected boolean applyRange(
            int offset,
            int from,
            int to,
            long[] bits,
            long[] mask) {
        boolean empty = true;

        // The loop stops on !=, so from must not be greater than to.
        for (int x = from; x != to; x++) {
            bits[x] ^= mask[x];
            empty &= bits[x] == 0;
        }

        return empty;
    }
}
