/*
 * Sets bits in place: applyWord turns on the target bits of one word, and applyRange fills each
 * word in [from, to) with all ones. Both return false without checking the result, since bits are
 * only added.
 */
package unnamed;

public class SetBits extends BitVisitor {

    protected SetBits() {
    }

    protected int getCode() {
        return 0;
    }

    protected boolean prepare(SearchContext ctx) {
        return true;
    }

    protected boolean applyWord(
            int offset,
            int i,
            long[] buffer,
            long[] mask,
            long target) {
        buffer[i] |= target;

        return false;
    }

    protected boolean applyRange(
            int offset,
            int from,
            int to,
            long[] bits,
            long[] mask) {
        // The loop stops on !=, so from must not be greater than to.
        for (int x = from; x != to; x++) {
            bits[x] = 0xFFFFFFFFFFFFFFFFl;
        }

        return false;
    }
}
