/*
 * Supplies diameter, height and UV-area entries for a property panel, followed by the base class's
 * entries, with labels taken from a decoded string table. The static initializer also builds two
 * label strings from table pieces and SwingMessage lookups. It passes them to
 * WidgetFactory.parseEntries together with two new PropertyMaps and a new name list, and exposes
 * all of these as public fields along with a shared INSTANCE and Spheroid as entityClass. The
 * order inside the static block matters, because labels needs labelStrings and INSTANCE is created
 * before the containers are assigned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CylinderProperties extends BaseProperty {
    /**
     * As a compile-time constant, true is copied into any code that reads it when that code is
     * compiled.
     */
    public static final boolean ENABLED = true;
    public static final Class<?> entityClass;
    @Deprecated
    public static final String[] labels;
    public static final CylinderProperties INSTANCE;
    public static final List<String> extraNames;
    public static final PropertyMap primaryDb;
    public static final PropertyMap secondaryDb;
    private static final String[] labelStrings;

    static {
        // Decodes the class's string table from two encoded blobs.
        String[] decoded = new String[9];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // As in the other tables: an initial first length, then length chars before each later
        // segment, with each char XORed with the key and a seven-value mask.
        int segmentLength = '\u001d';
        int key = 51;
        boolean secondBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // The second blob's entries continue after the first blob's entries in the same array
            // of nine.
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0019';
            key = 48;
            pos = -1;
        }
        labelStrings = decoded;
        // Each label is prefix + looked-up text + suffix; for example, labels[0] is entry 1, then
        // lookup(entry 6), then entry 4.
        labels = new String[]{
                labelStrings[1] + SwingMessage.lookup(labelStrings[6]) + labelStrings[4],
                labelStrings[2] + SwingMessage.lookup(labelStrings[7]) + labelStrings[3]
        };
        entityClass = Spheroid.class;
        // INSTANCE is constructed while the class is still initializing, before extraNames,
        // primaryDb and secondaryDb are assigned, so anything the constructor runs that reads
        // those fields sees null.
        INSTANCE = new CylinderProperties();
        extraNames = new ArrayList<String>();
        primaryDb = new PropertyMap();
        secondaryDb = new PropertyMap();
        // parseEntries receives both labels along with the three containers, all still empty.
        WidgetFactory.parseEntries(labels, primaryDb, secondaryDb, extraNames);
    }

    @Override
    public List<ComponentNode> getProperties(Alignment2 alignment) {
        LayoutBuilder textStyle = UiStyles.createTextStyle();
        List<ComponentNode> properties = new ArrayList<ComponentNode>();
        // The entries appear in this order: diameter, height, UV area, then the base-class
        // entries.
        properties.add(new ActionItem(
                new Message(labelStrings[5]),
                MeasureKind.DIAMETER,
                alignment,
                textStyle));
        properties.add(new ActionItem(
                new Message(labelStrings[0]),
                MeasureKind.HEIGHT,
                alignment,
                textStyle));
        properties.add(new ActionItem(
                new Message(labelStrings[8]),
                MeasureKind.AREAUV,
                alignment,
                textStyle));
        properties.addAll(super.getProperties(alignment));
        return properties;
    }
}
