/*
 * Within the masked bits of the first array, keeps only those also set in the second and leaves
 * all other bits alone. It reports whether the result words are zero, and prepare throws
 * NullPointerException for a null SearchContext.
 */
package unnamed;

public class OrNotOperation extends BitVisitor {
	protected OrNotOperation() {
	}

	@Override
	protected int getCode() {
		return 7;
	}

	@Override
	protected boolean prepare(final SearchContext searchContext) {
		boolean result;

		try {
			if (searchContext == null) {
				throw new NullPointerException();
			}

			result = true;
		} catch (NullPointerException nullPointerException) {
			throw nullPointerException;
		}

		return result;
	}

	@Override
	protected boolean applyWord(final int index, final int wordIndex, final long[] words,
			final long[] otherWords, final long mask) {
		boolean result;

		try {
			// Bits outside the mask survive because ~mask sets them in the operand: words 0b1111,
			// other 0b0101 and mask 0b0011 give 0b1101, so false.
			words[wordIndex] &= otherWords[wordIndex] | ~mask;

			if (words[wordIndex] == 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (NullPointerException nullPointerException) {
			throw nullPointerException;
		}

		return result;
	}

	@Override
	protected boolean applyRange(final int index, final int from, final int to,
			final long[] words, final long[] otherWords) {
		final ObservableNode[] nodes = BitVisitor.getRegistry();

		boolean allZero = true;
		int i = from;

		ObservableNode[] savedNodes = nodes;
		int check = 1;

		while (true) {
			if (check != 0) {
				if (i == to) {
					return allZero;
				}
				check = 0;
				continue;
			}

			// Whole words need no mask, so this is a plain AND over from..to, excluding to.
			allZero &= (words[i] &= otherWords[i]) == 0;
			i++;

			check = 1;
		}
	}
}
