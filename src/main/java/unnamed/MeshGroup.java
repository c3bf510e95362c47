/*
 * A named group of IndexGroup faces with a visibility flag. The entries and faces fields point at
 * the same list, and the constructor and clear keep them that way. countSegments sums
 * primary-vertex count minus two over all entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of index groups of a mesh
 */
public class MeshGroup {
    private static String globalTag;
    static {
        String tag = getGlobalTag();
        if (tag != null) {setGlobalTag(""); }
    }
    public String name;
    public List<IndexGroup> entries;
    public boolean visible;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The old list is emptied before it is replaced, so anyone still holding it sees it empty.
     * faces is reassigned so both fields share the new list.
     */
    public void clear() {
        entries.clear();
        entries = new ArrayList<>();
        faces = entries;
    }

    public MeshGroup(String name) {
        this.name = name;
        entries = new ArrayList<>();
        faces = entries;
    }

    /** The faces of the group: its entries. */
    public List<IndexGroup> faces;
    public String getName() {
        return name;
    }
    public void setVisible(boolean value) {
        this.visible = value;
    }
    public boolean isVisible() {
        return visible;
    }
    /** Adds a face, as {@link #addEntry} does. */
    public void add(IndexGroup eg) {
        addEntry(eg);
    }

    public void addEntry(IndexGroup eg) {
        entries.add(eg);
    }
    public List<IndexGroup> getEntries() {
        return entries;
    }
    public int countSegments() {
        // A null entries list gives 0.
        if (entries == null) {
            return 0;
        }
        int result = 0;
        for (IndexGroup entry : entries) {
            // Each entry adds its vertex count minus two. For example, a triangle adds 1, a quad
            // adds 2, and a pentagon adds 3.
            result += entry.primary.size() - 2;
        }
        return result;
    }
    public static void setGlobalTag(String globalTag) {
        MeshGroup.globalTag = globalTag;
    }
    public static String getGlobalTag() {
        return globalTag;
    }
}
