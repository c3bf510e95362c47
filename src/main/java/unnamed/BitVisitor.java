/*
 * Abstract base for operations that combine two long[] bit arrays word by word. getCode identifies
 * the operation and prepare runs before a pass. applyWord handles one word under a mask, and
 * applyRange handles unmasked words from index from up to but excluding to; both report whether
 * the result is zero. The static registry array is shared by all instances.
 */
package unnamed;

public abstract class BitVisitor {
    static final int BIT_1 = 1;
    static final int BIT_2 = 2;
    static final int BIT_4 = 4;
    static final int BIT_8 = 8;

    private static ObservableNode[] registry;

	  protected BitVisitor() {
	  }

	  protected abstract int getCode();

	  protected abstract boolean prepare(SearchContext searchContext);

	  protected abstract boolean applyWord(int index, int wordIndex, long[] words, long[] otherWords, long mask);

	  protected abstract boolean applyRange(int index, int from, int to, long[] words, long[] otherWords);

	  protected void reset(int index, int wordIndex) {
	  }

	  /**
	   * Returns true only if every word is zero, so an empty array yields true.
	   */
	  protected final boolean isZero(long[] words) {
		  int check;
		  final ObservableNode[] nodes = getRegistry();
		  long[] values = words;
		  int length = values.length;
		  ObservableNode[] savedNodes = nodes;
		  int i = 0;
		  check = 1;
		  while (true) {
			  if (check != 0) {
				  if (i >= length) {
					  return true;
				  }
				  check = 0;
				  continue;
			  }
			  if (values[i] != 0) {
				  return false;
			  }
			  ++i;
			  check = 1;
		  }

	  }

	public static void setRegistry(ObservableNode[] key) {
		BitVisitor.registry = key;
	}

	public static ObservableNode[] getRegistry() {
		return registry;
	}

	static {
		if (getRegistry() != null)
			setRegistry(new ObservableNode[4]);
	}

}
