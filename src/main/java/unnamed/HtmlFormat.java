/*
 * Builds HTML-wrapped strings and color codes from a ten-entry pattern table filled at class load.
 * prefix, suffix, openTag and closeTag are public mutable statics taken from entries 7, 3, 0 and
 * 1, so callers can replace them afterwards. wrap puts prefix and suffix around a rewritten
 * string. wrapPrefix adds only prefix and uses a different replacement pair.
 */
package unnamed;

import java.awt.Color;

public class HtmlFormat {

    public static String prefix;
    public static String suffix;
    public static String openTag;
    public static String closeTag;

    /**
     * Wraps text in openTag and closeTag first, then substitutes the result into format with
     * String.format. No suffix is appended.
     */
    public static String wrapFormatted(String format, String text) {
        return prefix + String.format(format, openTag + text + closeTag);
    }

    public static String wrap(String str) {
        // replaceAll reads formatStrings[5] as a regex and treats $ and \ in formatStrings[8] as
        // replacement syntax.
        return prefix + str.replaceAll(formatStrings[5], formatStrings[8]) + suffix;
    }

    public static String wrapPrefix(String str) {
        return prefix + str.replaceAll(formatStrings[4], formatStrings[2]);
    }

    public static String toHexString(Color color) {
        // Drops the alpha byte: opaque red has getRGB 0xFFFF0000, and masking leaves 0xFF0000 for
        // pattern 6.
        int rgbValue = color.getRGB() & 0xFFFFFF;
        return String.format(formatStrings[6], rgbValue);
    }

    public static String toArgbString(Color color) {
        // Keeps the alpha byte, unlike toHexString.
        int rgbValue = color.getRGB();
        return String.format(formatStrings[9], rgbValue);
    }

    private static final String[] formatStrings;

    // Decodes the encrypted format strings
    static {
        // Two blocks. The first uses key 11 and a starting chunk length of 8, the second key 71
        // and 6. Each character is XORed with key ^ mask, the mask being picked by position modulo
        // 7.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 8;
        int pos = -1;
        int key = 11;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            pos = -1;
            key = 71;
            secondBlock = true;
        }
        formatStrings = decoded;
        // These are assigned only after the whole table is filled, because they read its entries.
        prefix = formatStrings[7];
        suffix = formatStrings[3];
        openTag = formatStrings[0];
        closeTag = formatStrings[1];
    }
}
