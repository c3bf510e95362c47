/*
 * Tests whether two bit arrays are equal without changing either. prepare sets the flag field to
 * true, and each applyWord and applyRange call ANDs its comparison into it, so a caller reads flag
 * after the pass. The return values only report whether the first array's words are zero.
 */
package unnamed;

public class CompareOperation extends BitVisitor {
	/**
	 * Stays false after any mismatch until prepare runs again.
	 */
	boolean flag;

	protected CompareOperation() {
	}

	@Override
	protected int getCode() {
		return 1;
	}

	@Override
	protected boolean prepare(final SearchContext searchContext) {
		try {
			if (searchContext == null) {
				throw new NullPointerException();
			}
		} catch (NullPointerException nullPointerException) {
			throw nullPointerException;
		}

		// start out treating both bit sets as equal
		flag = true;

		// Returns false, unlike prepare in the other operations shown.
		return false;
	}

	@Override
	protected boolean applyWord(final int index, final int wordIndex, final long[] words,
			final long[] otherWords, final long mask) {
		final long word = words[wordIndex];
		try {
			final boolean equal = flag;
			// Only masked bits are compared: words 0b1010 and 0b0010 under mask 0b0011 count as
			// equal.
			flag = equal & (word & mask) == (otherWords[wordIndex] & mask);

			// The zero test uses the whole unmasked word, not just the masked bits.
			return word == 0;
		} catch (NullPointerException nullPointerException) {
			throw nullPointerException;
		}
	}

	@Override
	protected boolean applyRange(final int index, final int from, final int to,
			final long[] words, final long[] otherWords) {
		final ObservableNode[] nodes = BitVisitor.getRegistry();

		boolean allZero = true;

		ObservableNode[] savedNodes = nodes;
		int i = from;
		int check = 1;

		while (true) {
			if (check != 0) {
				if (i == to) {
					return allZero;
				}
				check = 0;
				continue;
			}

			final long word = words[i];

			try {
				final boolean equal = flag;

				flag = equal & (word == otherWords[i]);

				allZero &= word == 0;
				i++;
			} catch (NullPointerException nullPointerException) {
				throw nullPointerException;
			}

			check = 1;
		}
	}
}
