package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Mesh content copied from an editor window: its index groups, the mesh data and its placement,
 * ready to be pasted into another window. It also keeps the copy marker that form and table code
 * checks: while it is set (as it is for a normal run), copies take the real value and loops check
 * their bounds first.
 */
public class Clipboard2 {

    private static volatile String marker = "";

    public List<MeshGroup> groups = new ArrayList<>();
    public Object content;
    public Object origin;
    public Object extent;

    /**
     * Adds the groups of another copy to this one.
     *
     * @param other  the copy to take in
     * @param adopt  whether to take the other's content and placement where this one has none
     */
    public void merge(Clipboard2 other, boolean adopt) {
        if (other == null || other == this) {
            return;
        }
        if (other.groups != null) {
            groups.addAll(other.groups);
        }
        if (adopt && content == null) {
            content = other.content;
            origin = other.origin;
            extent = other.extent;
        }
    }

    /**
     * @return the copy marker, or null when it is cleared
     */
    public static String getText() {
        return marker;
    }

    public static String getContents() {
        return getText();
    }
}
