package unnamed;

public class SetBits extends BitVisitor {

    protected SetBits() {
    }

    protected int type() {
        return 0;
    }

    protected boolean begin(SearchContext ctx) {
        return true;
    }

    protected boolean visitWord(
            int offset,
            int i,
            long[] buffer,
            long[] mask,
            long target) {
        buffer[i] |= target;

        return false;
    }

    protected boolean visitRange(
            int offset,
            int from,
            int to,
            long[] bits,
            long[] mask) {
        for (int x = from; x != to; x++) {
            bits[x] = 0xFFFFFFFFFFFFFFFFl;
        }

        return false;
    }
}
