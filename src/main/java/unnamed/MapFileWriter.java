/*
 * Turns property maps into semicolon-separated text lines and writes list files. writeMapping goes
 * through toText, which looks up each key of the first map in the second map and joins the results
 * in the key set's iteration order. writeListFile writes one key;title line per source and reports
 * an IO failure through the given report instead of throwing.
 */
package unnamed;

import annotations.NotNull2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapFileWriter {

    private MapFileWriter() {

    }

    public static void writeMapping(
            BufferedWriter writer,
            Map<Property, String> valuesByColumn,
            Map<Property, String> valuesByHeaderName)
            throws IOException {
        String mappingLine = "";
        mappingLine += toText(valuesByColumn, valuesByHeaderName);
        writer.write(mappingLine);
    }

    public static String toText(Map<Property, String> valuesByColumn,
                                Map<Property, String> valuesByHeaderName) {
        // Only the keys of valuesByColumn choose the columns; its values are never read, and the
        // column order follows that map's key iteration.
        List<String> values = valuesFor(valuesByColumn.keySet(), valuesByHeaderName);
        return joinLines(values);
    }

    public static List<String> valuesFor(Set<Property> entries, Map<Property, String> valuesByHeaderName) {
        boolean checkFirst = PathSpec.isEnabled();
        List<String> values = new ArrayList<String>();
        Iterator<Property> iterator = entries.iterator();
        if (!checkFirst || iterator.hasNext()) {
            do {
                String value = valuesByHeaderName.get(iterator.next());
                // A null lookup becomes an empty field, so the field count matches the key count.
                // For keys A and B with only B mapped to "x", joinLines gives ";x\n".
                values.add(value != null ? value : "");
            } while (iterator.hasNext());
        }
        return values;
    }

    // Appends a line break.
    public static String joinLines(Collection<String> values) {
        // For ["a","b"] this gives "a;b\n"; an empty collection gives just "\n".
        String s = String.join(";", values);
        return s + "\n";
    }

    public static boolean writeListFile(Path dir, String name,
                                        List<? extends AbstractPropertySource> content, @NotNull2 ItemReport report) {
        Path file = dir.resolve(name);
        return write(file, content, report);
    }

    /** Writes one line for each source, its key and its title; reports a failure and gives false. */
    private static boolean write(Path file, List<? extends AbstractPropertySource> content, @NotNull2 ItemReport report) {
        // newBufferedWriter without options creates the file or truncates an existing one.
        // Try-with-resources closes it, and a failure while closing also ends in the catch and
        // returns false.
        try (BufferedWriter writer = java.nio.file.Files.newBufferedWriter(file)) {
            for (AbstractPropertySource source : content) {
                writer.write(joinLines(List.of(source.getKey(), source.getTitle())));
            }
            return true;
        } catch (IOException e) {
            report.error(Log.toText(e));
            return false;
        }
    }

    /** The key of the input file name a mapping may hold. */
    enum FileKind implements Property {
        INFILENAME
    }

    /**
     * Removes the standard path, display and lock keys from the map.
     */
    public static void removeStandardKeys(Map<Property, String> map) {
        // Keys that are absent are left alone, so calling this again on the same map changes
        // nothing.
        map.remove(ActionKind.PATH_NAME);
        map.remove(ActionKind.PATH_TYPE);
        map.remove(ActionKind.PARENT);
        map.remove(ActionKind.LOCALIZE);
        map.remove(ActionKind.SHOWNAME);
        map.remove(ActionKind.FOLLOW_LINK);
        map.remove(ActionKind.REMOVE);
        map.remove(LevelKind.LEVEL);
        map.remove(FileKind.INFILENAME);
        map.remove(FieldKind.LOCKED);
    }

}
