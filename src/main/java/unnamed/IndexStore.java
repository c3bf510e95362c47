package unnamed;

import geometry.Point3;
import geometry.Vector3;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public abstract class IndexStore extends ObservableNode implements Limit {
    // Decodes the obfuscated string table in two passes with different keys.
    static {
        String[] table = new String[11];
        int count = 0;
        setMode(0);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 79;
        boolean secondPass = false;

        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 72;
            secondPass = true;
        }

        stringTable = table;
        typeName = table[2];
        indexType = IndexType.SPATIALINDEX;
        keyNames = new String[]{table[9], table[6], table[5], table[10], table[4], table[8], table[1]};
    }
    public static final String typeName;

    public static IndexType indexType;
    protected String name;

    public IndexStore() {
        this.name = IndexStore.stringTable[0];
        this.entries = new HashMap<>();
    }

    public String getName() {
        return this.name;
    }

    protected Map<String, StyledLayer> entries;
    public static final int LEAF_TYPE = 1;
    public static final int NODE_TYPE = 2;
    public static final int SIZE_SMALL = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_LARGE = 3;
    private static int mode;
    private static final String[] stringTable;
    protected static final String[] keyNames;

    protected StyledLayer getEntry(String parentId) {
        return this.entries.get(parentId);
    }

    /** Tells the observers (the views) that the visibility of the layers changed; completes once they are told. */
    public java.util.concurrent.CompletableFuture<?> refreshAsync() {
        return java.util.concurrent.CompletableFuture.runAsync(() -> {
            setChanged();
            notifyObservers(this.entries);
        });
    }

    public abstract Config2 newCursor();

    @Deprecated
    public Config2 getCursor() {
        return this.newCursor();
    }

    public abstract void flush();

    public abstract String describe();

    public abstract boolean isReady();

    @Deprecated
    public abstract EdgeLoop openLegacy();

    public abstract void buildIndex(List<AbstractSelection> selections, List<AbstractSelection> excluded, List<ColoredPoint> points, boolean rebuild, int depth, Function<? super ColoredPoint, ColoredPoint> mapper, int limit);

    public abstract ColoredPoint addRecord(Point3 position, Vector3 direction, double width, double height, float scale, boolean visible, int color, int flags, Candidate2 candidate, boolean selected, List<AbstractSelection> selections, Filter filter, List<AbstractSelection> excluded, Predicate<ColoredPoint> accept);

    public boolean save(Path indexDir) throws IOException {
        return saveEntries(indexDir, this.entries);
    }

    public static boolean saveEntries(Path indexDir, Map<String, StyledLayer> entries1) throws IOException {
        File dir = indexDir.toFile();
        if (!(dir.exists() && dir.isDirectory())) {
            if (!dir.mkdirs()) {
                return false;
            }
        }

        File f = indexDir.resolve(stringTable[3]).toFile();
        if (!f.exists() && !f.createNewFile()) {
            return false;
        }

        try (BufferedWriter b = new BufferedWriter(new FileWriter(f))) {
            List<String> keys = new ArrayList<>(entries1.keySet());
            Collections.sort(keys);

            for (String key : keys) {
                b.write(key + stringTable[7] + entries1.get(key).id + "\n");
            }
            return true;
        }
    }

    public int getEntryValue(String key) {
        return this.entries.getOrDefault(key, new StyledLayer(-1, "")).id;
    }

    public static void setMode(int mode1) {
        mode = mode1;
    }

    public static int getMode() {
        return mode;
    }

    public static int resolveMode() {
        return getMode() == 0 ? 6 : 0;
    }
}
