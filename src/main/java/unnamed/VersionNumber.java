/*
 * Holds a four-part version number, parses it from text and orders two versions part by part. The
 * regex, its group names and the output format are stored encoded and unpacked once by the static
 * block into patterns: index 0 is the regex, indexes 2, 3, 5 and 1 name the major, minor, patch
 * and build groups, and index 4 is the format. A failed parse yields all parts -1, which isValid
 * reports as false.
 */
package unnamed;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionNumber {

    public final int major;
    public final int minor;
    public final int patch;
    public final int build;

    private static final String[] patterns;

    static {
        String[] decoded = new String[6];
        int count = unpack("", 'E', 87, decoded, 0);
        unpack("", '\f', 127, decoded, count);
        patterns = decoded;
    }

    // Splits a packed string into length-prefixed segments and decodes each one into out
    private static int unpack(String packed, int length, int key, String[] out, int count) {
        // Each later segment's length is the char just before it; count advances once per segment
        // and is returned, so a second call can append after the first.
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Each char is XORed with key XOR a repeating seven-value table entry, the same scheme for
     * every segment.
     */
    private static String decode(String text, int key) {
        int[] table = {38, 3, 13, 61, 100, 36, 1};
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ table[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public VersionNumber(int major, int minor) {
        this(major, minor, 0, 0);
    }

    public VersionNumber(int major, int minor, int patch) {
        this(major, minor, patch, 0);
    }

    public VersionNumber(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    @Override
    public String toString() {
        return String.format(patterns[4], major, minor, patch, build);
    }

    /**
     * The whole input must match, and a group that did not take part reads as 0, so a version
     * without a build part gets build 0.
     */
    public static VersionNumber parse(String value) {
        Matcher matcher = Pattern.compile(patterns[0]).matcher(value);
        if (matcher.matches()) {
            try {
                Function<String, Integer> parser = group -> {
                    return group == null ? 0 : Integer.parseInt(group);
                };
                int major = parser.apply(matcher.group(patterns[2]));
                int minor = parser.apply(matcher.group(patterns[3]));
                int patch = parser.apply(matcher.group(patterns[5]));
                int build = parser.apply(matcher.group(patterns[1]));
                return new VersionNumber(major, minor, patch, build);
            } catch (IllegalStateException e) {
                Log.Log.error(Log.formatException(e));
            }
        }
        return new VersionNumber(-1, -1, -1, -1);
    }

    public boolean hasNegative() {
        if (major < 0) {
            return true;
        }
        if (minor < 0) {
            return true;
        }
        if (patch < 0) {
            return true;
        }
        if (build < 0) {
            return true;
        }
        return false;
    }

    public boolean isValid() {
        return !hasNegative();
    }

    public static boolean isNewerThan(VersionNumber number, VersionNumber other) {
        if (number == null && other == null) {
            return false;
        }
        if (number.major > other.major) {
            return true;
        }
        if (number.major != other.major) {
            return false;
        }
        if (number.minor > other.minor) {
            return true;
        }
        if (number.minor != other.minor) {
            return false;
        }
        if (number.patch > other.patch) {
            return true;
        }
        if (number.patch != other.patch) {
            return false;
        }
        if (number.build > other.build) {
            return true;
        }
        return false;
    }
}
