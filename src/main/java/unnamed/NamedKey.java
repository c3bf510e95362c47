/*
 * Record holding one string as a QueryMode, with record equality and hashing over that string. The
 * explicit canonical constructor refuses null, using a message the static initializer prepares
 * once when the class loads.
 */
package unnamed;

import annotations.NotNull2;

import java.util.Objects;

public record NamedKey(String value) implements QueryMode {
    public NamedKey(@NotNull2 String value)
    {
        // requireNonNull throws NullPointerException carrying nullMessage on null and otherwise
        // returns value unchanged, so the component is never null.
        this.value = Objects.requireNonNull(value, nullMessage);
    }
    private static final String nullMessage;

    // decodes the message used when the value is missing
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // a string of at most one character is decoded once before the length is checked
        boolean pending = chars.length <= 1;
        while (pending || index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 19;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (84 ^ key));
            index++;
            pending = false;
        }
        nullMessage = new String(chars).intern();
    }
}
