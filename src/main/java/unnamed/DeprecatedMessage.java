/*
 * Keeps a key through StringKey and logs a debug line for each instance that places the key
 * between two entries of a static string table, which the static block rebuilds once when the
 * class loads.
 */
package unnamed;

@Deprecated
public class DeprecatedMessage extends StringKey {


    public DeprecatedMessage(final String key) {
        super(key);
        // The static block has filled debugStrings by now, since class initialization finishes
        // before any constructor runs.
        Log.Log.debug(debugStrings[1] + key + debugStrings[0]);
    }

    private static final String[] debugStrings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        // Length of the first segment; each later length is read from the character just past the
        // previous segment, which the next index++ then skips.
        char partLength = '\u001d';
        int index = -1;
        // decode the string table
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                // Each character is XORed with 26 combined with a mask picked by its position
                // modulo seven.
                chars[pos] = (char) (chars[pos] ^ (26 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(index);
        }


        debugStrings = decoded;
    }
}
