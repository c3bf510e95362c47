package unnamed;

import java.awt.Cursor;
import java.awt.Point;

public class CursorLibrary {

    protected static final String[] cursorEntries;
    public static String defaultCursorName;

    private PropertyMap cursorMap = new PropertyMap();
    private AppContext4 imageSource = null;
    private CursorEntry defaultEntry = null;
    private static final String[] keywords;

    static {
        // Decodes the two packed string tables into the keyword list
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0003';
        int pos = -1;
        int key = 79;
        boolean secondTable = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0002';
            pos = -1;
            key = 92;
            secondTable = true;
        }
        keywords = decoded;
        cursorEntries = new String[] {
                decoded[1], decoded[5], decoded[2], decoded[9], decoded[10],
                decoded[6], decoded[3], decoded[8], decoded[4]
        };
        defaultCursorName = decoded[7];
    }

    public CursorLibrary(AppContext4 source) {
        this.imageSource = source;
        loadEntries();
    }

    private void loadEntries() {
        if (this.imageSource == null) return;

        Point hotPoint = new Point(16, 16);

        // Each entry names a cursor image and may give its hotspot
        oil: for (String line : cursorEntries) {

            String cursorName = null;
            String hotxy = null;
            fst: for (String field : line.split("")) {
                String[] words = field.replace
                        (  "\t" , "" ).trim().split("");
                String key = words[0]
                        .replace("\t", "")
                        .trim();
                switch (key.hashCode()) {
                    case 106079:
                        if (!key.equals(keywords[0])) continue fst;
                        cursorName = words[1]
                                .replace(  "\t"   ,    ""   )
                                .trim();
                        continue fst;
                    case 1098650351:
                        if (!key.equals(keywords[12])) continue fst;
                        break;
                    default:
                        continue fst;
                }
                hotxy = words[1]
                        .replace(  "\t"   ,    ""   )
                        .trim();
            }
            if (cursorName != null) {
                Point point = hotPoint;
                if (hotxy != null) {
                    String[] hotPointXY = hotxy.split(" ");
                    point = new Point(Integer.parseInt(hotPointXY[0]), Integer.parseInt(hotPointXY[1]));
                }
                CursorEntry cursorEntry = new CursorEntry
                        (this.imageSource.getImage(cursorName)
                        , point
                        , cursorName
                        );
                this.cursorMap.put(cursorEntry.getName(), cursorEntry);
            }
        }
        this.defaultEntry = getEntry(defaultCursorName);
    }

    public String getCursorName(Cursor cursor) {
        oil: for (int i = 0; i < this.cursorMap.size(); i++) {
            String key = (String)this.cursorMap.keyAt(i);
            CursorEntry cursorEntry = (CursorEntry)this.cursorMap.get(key);
            if (cursorEntry.getCursor() == cursor) return cursorEntry.getName();
        }
        return keywords[11];
    }

    public CursorEntry getEntry(String name) {
        CursorEntry entry = null;
        entry = !this.cursorMap.containsKey(name) ? this.defaultEntry :
            (CursorEntry)this.cursorMap.get(name);
        return entry == null ? CursorEntry.DEFAULT : entry;
    }

}
