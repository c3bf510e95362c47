/*
 * Removes from one long[] bit array the bits that are set in another, and reports whether the
 * words it touched end up zero; applyWord handles one masked word and applyRange handles whole
 * words.
 */
package unnamed;

public class AndNotOperation extends BitVisitor {
  protected AndNotOperation() {}

  protected int getCode() {
    return 11;
  }

  protected boolean prepare(SearchContext context) {
    boolean result = false;

    try {
      if (context == null) {
        throw new NullPointerException();
      }

      result = true;
    } catch (NullPointerException _ex) {
      throw _ex;
    }

    return result;
  }

  protected boolean applyWord(int wordIndex, int iterationIndex,
      long[] usedBits, long[] freeBits, long mask) {
    boolean result = false;

    try {
      // Only bits set in both freeBits and mask are cleared: used 0b1110, free 0b0110 and mask
      // 0b0011 leave 0b1100, so false is returned.
      usedBits[iterationIndex] &= ~(freeBits[iterationIndex] & mask);

      if (usedBits[iterationIndex] == 0) {
        result = true;
      }
    } catch (NullPointerException _ex) {
      throw _ex;
    }

    return result;
  }

  protected boolean applyRange(int index, int from, int to, long[] usedBits,
      long[] freeBits) {

    boolean allZero = true;

    final ObservableNode[] nodes = BitVisitor.getRegistry();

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
      // Over the half-open range from..to, allZero stays true only if each updated word is zero.
      allZero &= (usedBits[i] &= ~freeBits[i]) == 0;
      ++i;
      check = 1;
    }
  }
}
