/*
 * Overwrites the first bit array with the second and reports whether the copied words are zero.
 */
package unnamed;

public class CopyOperation extends BitVisitor {
  protected CopyOperation() {
  }

  @Override
  protected int getCode() {
    return 5;
  }

  @Override
  protected boolean prepare(final SearchContext searchContext) {
    return true;
  }

  @Override
  protected boolean applyWord(final int index, final int wordIndex, final long[] words,
      final long[] otherWords, final long mask) {
    // Bits outside the mask are cleared, not kept: other 0b1011 with mask 0b0011 stores 0b0011.
    words[wordIndex] = otherWords[wordIndex] & mask;

    return words[wordIndex] == 0;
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

      // Copies whole words over the range from..to, excluding to; allZero stays true only if every
      // copied word is zero.
      allZero &= (words[i] = otherWords[i]) == 0;
      i++;
      check = 1;
    }
  }
}
