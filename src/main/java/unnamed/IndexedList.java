/*
 * An ArrayList that also carries a single position, -1 when unset. setIndex bounds the position
 * against the current size, and toString prints it ahead of the elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class IndexedList<T> extends ArrayList<T> {

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        final String flag = RuntimeState.token();
        if(index < 0) {
            // Any negative index becomes -1, and -1 is stored whether or not RuntimeState.token()
            // returns null, since -1 never exceeds size().
            index = -1;
            if(flag != null) {
                this.index = index;
                return;
            }
        }
        // Values above size() drop to size() - 1, while size() itself is kept: with 3 elements, 5
        // becomes 2 and 3 stays 3; on an empty list, 2 becomes -1.
        if(index > size()) index = size() - 1;
        this.index = index;
    }

    public IndexedList() {
        super();
    }

    public IndexedList(List<T> l, int index) {
        super(l);
        // Stores the index without bounding it; this assignment runs after the field initializer
        // has set -1.
        this.index = index;
    }

    private int index = -1;

    private static final String toStringSeparator;

    static {
        // Decodes the obfuscated separator constant
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (55 ^ mask));
            position++;
        } while (position < chars.length);
        toStringSeparator = new String(chars).intern();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(index).append(toStringSeparator).append(super.toString()).toString();
    }
}
