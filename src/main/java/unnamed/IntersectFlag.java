/*
 * Tests, without changing the array, whether any visited bits overlap the mask. applyWord checks
 * buffer, mask and target together, and applyRange checks buffer against mask over [from, to).
 * found builds up across calls until prepare clears it, so prepare must run first. Both apply
 * methods report whether the visited words were zero.
 */
package unnamed;

public class IntersectFlag extends BitVisitor {
    protected boolean found;

    protected IntersectFlag() {
    }

    protected int getCode() {
        return 3;
    }

    protected boolean prepare(SearchContext ctx) {
        // A null context fails at once here.
        if (ctx == null) throw new NullPointerException();

        this.found = false;

        return false;
    }

    protected boolean applyWord(
            int offset,
            int i,
            long[] buffer,
            long[] mask,
            long target) {
        long value = buffer[i];

        // A bit counts only if it is set in all three: the word, the mask and the target.
        found |= (value & mask[i] & target) != 0;

        return value == 0;
    }

    protected boolean applyRange(
            int offset,
            int from,
            int to,
            long[] bits,
            long[] mask) {
        boolean empty = true;

        for (int x = from; x != to; x++) {
            long current = bits[x];

            // Emptiness below is judged on the word before masking, not on the overlap.
            found |= (bits[x] & mask[x]) != 0;

            empty &= current == 0l;
        }

        return empty;
    }
}
