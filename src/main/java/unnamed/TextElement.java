/*
 * A Group2 whose name is one constant shared by every instance. The constant is built once when
 * the class loads, by XORing each stored character with a key that repeats every seven positions.
 */
package unnamed;

import annotations.Exported;

class TextElement extends Group2 {

    /**
     * Returns the fixed label of this element.
     */
    @Exported
    @Override
    public String getName() {
        // Every instance returns the same interned string, regardless of its own state.
        return label;
    }

    private static final String label;

    // The label is stored scrambled and restored once when the class loads.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 116;
                    break;
            }
            // The key for each character is 101 XORed with that position's mask, so positions 0
            // and 7 use the same key.
            chars[i] = (char) (chars[i] ^ (101 ^ mask));
        }
        label = new String(chars).intern();
    }
}
