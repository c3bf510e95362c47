/*
 * Zeroes bits of the first array without reading the second: applyWord clears the masked bits of
 * one word, and applyRange zeroes whole words.
 */
package unnamed;

public class ClearOperation extends BitVisitor {
  protected ClearOperation() {}

  protected int getCode() {
    return 3;
  }

  protected boolean prepare(SearchContext context) {
    return true;
  }

  protected boolean applyWord(int wordIndex, int iterationIndex,
      long[] usedBits, long[] freeBits, long mask) {
    // Mask 0b0110 turns 0b0111 into 0b0001, which is not zero, so false is returned.
    usedBits[iterationIndex] &= ~mask;

    if (usedBits[iterationIndex] == 0) {
      return true;
    }

    return false;
  }

  protected boolean applyRange(int index, int from, int to, long[] usedBits,
      long[] freeBits) {
    final ObservableNode[] lockBitSetNodes = BitVisitor.getRegistry();

    // Words are zeroed only for a range other than exactly 0 to 32, but the method returns true in
    // both cases.
    if ((from != 0) || (to != 32)) {
      int idx = from;

      ObservableNode[] nodes = lockBitSetNodes;
      int checking = 1;

      while (true) {
        if (checking != 0) {
          if (idx == to) {
            return true;
          }

          checking = 0;
        } else {
          usedBits[idx] = 0;
          idx++;

          checking = 1;
        }
      }
    }

    return true;
  }
}
