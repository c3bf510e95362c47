/*
 * Builds a layer from a map of string options. It creates a Candidate2 of UHD type with a JPG
 * source under the given directory, parses its position and scale, and copies the remaining
 * options into the layer's properties before refreshing it. Option keys and defaults come from the
 * KEYS table, which the static initializer fills once through decode and string() reads by index.
 * Date, time, source and base-name defaults are written into the caller's map before the copy, so
 * they also reach the properties unless they are excluded or handled.
 */
package unnamed;

import app.image.SourceKind;
import geometry.ClickData;
import geometry.Point3;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class LayerConfig {
    public final Candidate2 layer;
    /**
     * Stores the caller's array itself, not a copy.
     */
    public final String[] sources;
    public final String outputName;

    /**
     * Throws InvalidValueException when a coordinate or the scale fails to parse; the options map
     * must be mutable, since missing date, time, source and base-name entries are added to it.
     */
    public LayerConfig(Map<String, String> options, Path dir, String[] sources)
            throws BaseException {

        String alias = options.getOrDefault(string(7), string(9));
        String label = options.getOrDefault(string(0), "");

        // The file name comes from the label, which falls back to an empty string; the same path
        // also drives the source, the date and the base name below.
        Path uhdPath = dir.resolve(ImageFormat.JPG.fileName(label));

        layer = Candidate2.create(alias);
        layer.setType(FileType.UHD);
        layer.setSource(SourceKind.UHD_SOURCE, uhdPath, false);

        try {
            double x, y, z;

            x = ParamParser.parse(options.getOrDefault("", string(8))).doubleValue();
            // y and z share the default entry string(6), which the scale default also uses.
            y = ParamParser.parse(options.getOrDefault("", string(6))).doubleValue();
            z = ParamParser.parse(options.getOrDefault("", string(6))).doubleValue();

            ClickData clickData = (ClickData) new Point3(x, y, z);
            layer.setPosition(clickData);

        } catch (NumberFormatException ex) {
            // A parse failure is rethrown as InvalidValueException with the original exception as
            // cause.
            throw new InvalidValueException(string(1), ex);
        }

        try {
            double s = ParamParser.parse(options.getOrDefault(string(4), string(6))).doubleValue();
            layer.setScale(s, false);
        }
        catch (NumberFormatException ex) {
            throw new InvalidValueException(string(2), ex);
        }

        Date date = FileUtil.lastModified(uhdPath, new Date());
        // computeIfAbsent keeps any caller-supplied value; only missing keys get the file date in
        // the ItemKey2 formats, with the current date passed to lastModified as its second
        // argument.
        options.computeIfAbsent(ItemKey2.DATE, k -> ItemKey2.DATE_FORMAT.format(date));
        options.computeIfAbsent(ItemKey2.TIME, k -> ItemKey2.TIME_FORMAT.format(date));
        options.computeIfAbsent(ItemKey2.SOURCE, k -> ItemKey2.DEFAULT_SOURCE);
        options.computeIfAbsent(string(3), k -> FileUtil.baseName(uhdPath));


        outputName = options.getOrDefault(string(5), "");
        this.sources = sources;

        ObjectProperties properties = layer.getProperties();
        options.forEach((key, value) -> {
            try {
                // The negated noneMatch is true when the key equals any excluded key, so such keys
                // are skipped entirely.
                boolean filterProperty = !Arrays.stream(Exporter.EXCLUDED_KEYS).noneMatch(key::equals);
                if (filterProperty)
                    return;

                // A true result means the layer consumed the key itself, so it is not stored as a
                // plain property.
                if (layer.handleProperty(key, value)) {
                    return;
                }
            } catch (NumberFormatException e) {
                // The same exception escapes forEach and the constructor, without the
                // InvalidValueException wrapping used for position and scale.
                throw propagate(e);
            }
            properties.put(key, (Object) value);
        });

        // Runs after every property has been set or handled.
        layer.refresh();
    }

    private static final String[] KEYS;

    static {
        // Ten slots; the second decode call resumes at the count the first returns, so its strings
        // follow the first batch.
        String[] decoded = new String[10];
        int count = decode("", 13, 79, decoded, 0);
        decode("", 3, 29, decoded, count);
        KEYS = decoded;
    }

    // splits the packed text into length-prefixed segments and unmasks each one
    private static int decode(String packed, int firstLength, int mask, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        // Starting at -1 lets the increment land on 0 for the first segment and, for later ones,
        // step over the length character.
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int j = 0;
            do {
                // The key position restarts at 0 in each segment; the do-while touches chars[0]
                // before testing, so every segment needs at least one character.
                chars[j] ^= mask ^ keyByte(j);
            } while (++j < chars.length);
            out[count++] = new String(chars).intern();
            index += segmentLength;
            // Example: firstLength 3 and a 6-character text whose fourth character has code 2 give
            // segments at 0–2 and 4–5, then index 6 ends the loop and returns count plus 2.
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    /**
     * Repeats every seven positions, so position 9 gets the same value as position 2.
     */
    private static int keyByte(int position) {
        switch (position % 7) {
            case 0:
                return 106;
            case 1:
                return 32;
            case 2:
                return 44;
            case 3:
                return 56;
            case 4:
                return 93;
            case 5:
                return 95;
            default:
                return 95;
        }
    }

    /**
     * An index outside 0–9 throws ArrayIndexOutOfBoundsException.
     */
    private static String string(int x) {
        return KEYS[x];
    }

    /**
     * Returns its argument, so throw propagate(e) rethrows the caught exception unchanged.
     */
    private static NumberFormatException propagate(NumberFormatException exception) {
        return exception;
    }
}
