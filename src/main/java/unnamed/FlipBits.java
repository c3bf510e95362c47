/*
 * Inverts bits in place: applyWord toggles the target bits of one word, and applyRange inverts
 * every bit of each word in [from, to). Both return true only when all the words they touched end
 * up zero.
 */
package unnamed;

public class FlipBits extends BitVisitor{

	protected FlipBits() {
	}

	protected int getCode() {
		return 0;
	}

	@Override
	protected boolean prepare(final SearchContext ctx) {
		return true;
	}

	@Override
	protected boolean applyWord(final int offset, final int i, final long[] buffer, 
			final long[] mask, final long target) {
		buffer[i] ^= target;
		
		return  buffer[i] == 0; 
	}

	@Override
	protected boolean applyRange(final int offset, final int from, final int to, 
			final long[] bits, final long[] mask) {
		boolean empty = true;
		
		// The loop stops on !=, so from must not be greater than to.
		for (int x = from; x != to; x++) {
			bits[x] ^= 0xFFFFFFFFFFFFFFFFl;
			empty &= bits[x] == 0l;
		}
		
		return empty;
	}
}
