package unnamed;

import annotations.CheckReturnValue;
import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class TextHelper {
    public static final String EMPTY = "";

    private static final String[] lookup;

    static {
        // decode the lookup table from its two packed sources
        String[] strings = new String[12];
        int count = xcry("", 4, 34, strings, 0);
        xcry("", 8, 54, strings, count);
        lookup = strings;
    }

    /**
     * Decode length-prefixed chunks of a packed string into {@code out}.
     * The first chunk has the given length; each further chunk is preceded by
     * a character holding its length.
     *
     * @return the index after the last string written
     */
    private static int xcry(String packed, int length, int key, String[] out, int count) {
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                    case 0: mask = 4; break;
                    case 1: mask = 98; break;
                    case 2: mask = 47; break;
                    case 3: mask = 35; break;
                    case 4: mask = 94; break;
                    case 5: mask = 93; break;
                    default: mask = 4; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            out[count++] = new String(chars).intern();

            offset += length;
            if (offset >= packed.length())
                return count;
            length = packed.charAt(offset);
        }
    }

    /**
     * Split a string at the first occurrence of a delimiter.
     * <ul>
     * <li> [0] = the part before the delimiter
     * <li> [1] = the rest, starting with the delimiter
     * </ul>
     * <p/>
     * If {@code shouldTrim} is {@code true}, then [1] omits the delimiter.
     *
     * @param input     string to split
     * @param delimiter the string at which to split
     * @param shouldTrim whether to trim the delimiter from the second element
     * @return [0] holds the whole input and [1] is empty if the delimiter is missing
     */
    public static String[] splitAt(String input, String delimiter, boolean shouldTrim) {
        String[] ret = new String[2];
        ret[0] = "";
        ret[1] = "";

        if (!StringChecks.isEmpty(input))
        {
            ret[0] = input;

            if (!StringChecks.isEmpty(delimiter))
            {
                int offset = input.indexOf(delimiter, 0);

                if (offset != -1)
                {
                    ret[0] = input.substring(0, offset);

                    // delimiter is included in 2nd string
                    ret[1] = input.substring(offset);

                    if (shouldTrim)
                    {
                        // nothing follows the delimiter
                        if(offset+delimiter.length() < input.length())
                        {
                            ret[1] = input.substring(offset + delimiter.length());
                        }
                        else
                        {
                            ret[1] = "";
                        }
                    }
                }
            }
        }
        return ret;
    }

    public static String[] splitAtIgnoreCase(String input, String delimiter, boolean shouldTrim) {
        String[] ret = new String[2];
        ret[0] = "";
        ret[1] = "";

        if (!StringChecks.isEmpty(input))
        {
            String lc_input = input.toLowerCase();
            ret[0] = input;

            if (!StringChecks.isEmpty(delimiter))
            {
                int offset = lc_input.indexOf(delimiter.toLowerCase(), 0);

                if (offset != -1)
                {
                    ret[0] = input.substring(0, offset);

                    // delimiter is included in 2nd string
                    ret[1] = input.substring(offset);

                    if (shouldTrim)
                    {
                        // nothing follows the delimiter
                        if(offset+delimiter.length() < input.length())
                        {
                            ret[1] = input.substring(offset + delimiter.length());
                        }
                        else
                        {
                            ret[1] = "";
                        }
                    }
                }
            }
        }
        return ret;
    }

    public static String cleanName(String tagInner) {
        if (StringChecks.isEmpty(tagInner))
            return lookup[1];

        tagInner = tagInner.trim();

        if (tagInner.contains(" ")) // leave alone if no spaces
        {
            if (tagInner.startsWith("") &&
                    tagInner.endsWith(""))
                return tagInner;

            if (tagInner.contains(""))
                tagInner = tagInner.replace(lookup[7], "")
                        .replace("", lookup[8]);

            if (!tagInner.startsWith("") ||
                    !tagInner.endsWith(""))
                tagInner = ""+tagInner+"";
        }
        return tagInner;
    }

    public static String wrap(String label, boolean extended) {
        String separator = PathResolver.separator;

        StringBuilder sb = new StringBuilder();
        sb.append(lookup[4]);
        sb.append(separator+lookup[2]);

        if (extended)
            sb.append(separator+lookup[10]);

        sb.append(label);

        if (extended)
            sb.append(lookup[5]);

        sb.append(separator+lookup[11]);
        sb.append(separator+lookup[3]);

        return sb.toString();
    }

    @CheckReturnValue
    public static String uniqueName(@Nullable String baseName, Set<String> namesInUse) {
        String ret = baseName;
        AtomicInteger numberSuffix = new AtomicInteger(1);

        if (StringChecks.isEmpty(baseName))
        {
            baseName = TextHelper.EMPTY;
            ret = baseName;
        }

        // split off any trailing number from the given name
        String numberlessName = splitTrailingNumber(baseName, numberSuffix);
        int suffix = numberSuffix.get();

        do {
            ret = baseName;
            // does the name exist?
            if (!namesInUse.contains(baseName))
                break;
            // if so, try the next numbered name
             baseName = String.format(lookup[6], numberlessName, suffix++);
        } while (true);

        return ret;
    }

    /**
     * Split a trailing number from a given string.
     *
     * If no trailing number is present, return the string unchanged; null yields null.
     * @param baseName string possibly with trailing number.
     * @param numberSuffix (return variable) receives the trailing number, if any.
     * @return name without trailing number
     */
    @CheckReturnValue
    @Nullable
    public static String splitTrailingNumber(@NotNull2 String baseName, @Nullable AtomicInteger numberSuffix) {
        if (baseName == null)
            return null;

        // strip trailing number if present
        int off = baseName.length();

        while (off > 0 && Character.isDigit(baseName.charAt(off - 1)))
            --off;

        String numberString = baseName.substring(off);

        // no trailing number? Use given name unchanged
        if (off == baseName.length())
            return baseName;

        // trailing number found. split off and return the name-sans-suffix
        if (numberSuffix != null)
            numberSuffix.set(new Integer(numberString));

        baseName = baseName.substring(0, off); // chop trailing number.
        return baseName;
    }

    public static String stripLeading(String s, String unwantedLeader) {
        return StringUtils.stripStart(s, unwantedLeader);
    }

    public static List<String> trimAll(List<String> trimList) {
        List<String> ret = new ArrayList<>(trimList.size());

        for(int i = 0; i < trimList.size(); ++i)
        {
            ret.add(trimList.get(i).trim());
        }
        return ret;
    }

    /**
     * get the last segment of the string sep-delimited string; if none
     * then give back the original string.
     * @param str -- string to split
     * @param sep -- separator regular expression
     * @return -- last segment of the string.
     */
    public static String lastSegment(@NotNull2 String str, @NotNull2 String sep) {
        String ret = str;
        String[] segments = str.split(sep);
        if (segments.length != 0)
            ret = segments[segments.length -1];
        return ret;
    }

    public static String cutAt(String str, String cmd) {
        if (str.contains(cmd))
        {
            String[] tokens = str.split(cmd);
            str = tokens[0].trim();
        }
        return str;
    }

    /**
     * Abbreviate a string by truncating its middle
     * @return modified string
     */
    public static String abbreviateMiddle(String str, int maxlen) {
        if (str == null)
            return lookup[0];
        int len = str.length();
        if (maxlen >= len)
            return str;
        int k = Math.max(0, maxlen/2-2);
        return str.substring(0, k) + lookup[9] + str.substring(len - k, len);
    }

    /**
     * Determine the UTF-8 encoded length of the given characters without encoding them.
     * @param sequence characters to measure
     * @return number of bytes in UTF-8
     */
    public static int utf8Length(CharSequence sequence) {
        int count = 0;

        for (int i = 0, len = sequence.length(); i < len; i++) {
            char ch = sequence.charAt(i);

            if (ch <= 0x7F)
            {
                count++;
            }
            else if (ch <= 0x7FF)
            {
                count += 2;
            }
            else if (Character.isHighSurrogate(ch))
            {
                count += 4;
                ++i;
            }
            else
            {
                count += 3;
            }
        }
        return count;
    }



    public static String indent(int indentation) {
        return spaces(indentation,2);
    }

    public static String spaces(int times,int spacesPerTime) {
        return times == 0?"":(" ").repeat(spacesPerTime==1?times:spacesPerTime*times);
    }
    public static String newlineIndent(int indentLevel) {
        return indentLevel == 0?"":"\n"+spaces(indentLevel,2);

    }

    public static boolean writeFile(@NotNull2 String content, @NotNull2 File file) {
        try (PrintStream printStream = new PrintStream(new FileOutputStream(file))) {
            printStream.print(content);
            return true;
        } catch (FileNotFoundException e) {
            Log.logger.error(Log.formatException(e));
            return false;
        }
    }
}
